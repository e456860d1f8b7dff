/*
 * Follows a news check end to end. addAlert creates and arms an EUR alert through
 * NewsAlertActivity, and fireChildAlarm fires its child alarm and runs the
 * NewsAlertJobIntentService work that follows. The tests then read the posted notification and the
 * alert's stored last publication time. The notification's content intent is replayed into
 * WebViewActivity and, after the ad listener is called by hand, into MainActivity. Reflection
 * reaches the ad object through the private fields that hold it.
 */
package com.obbemex.currencyexchange.newsalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.WebViewActivity;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.pricealert.NotificationUtils;
import com.obbemex.currencyexchange.testutil.JobWork;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The background news check: the alert's child alarm reaches BootReceiver, which runs
 * NewsAlertJobIntentService; it notifies of the stand-in's items newer than the last one seen, and
 * the notification opens the article, then the main screen on the news tab for that currency.
 */
@Config(shadows = JobWork.class)
public class NewsCheckTest extends MainScreenTestCase {

	/**
	 * Fetched in the before-hook; every notification check goes through its shadow.
	 */
	private NotificationManager notifications;

	@Before
	public void clearWork() {
		JobWork.clear();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Adds the EUR alert through NewsAlertActivity's FAB and arms its alarms; returns its id. */
	private int addAlert() throws Exception {
		NewsAlertActivity activity = Robolectric.buildActivity(NewsAlertActivity.class,
				new Intent(context, NewsAlertActivity.class).putExtra("sp_key_currency_code_from", "EUR"))
				.setup().get();
		click(activity.findViewById(R.id.fab));
		click(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE));
		JobWork.run();
		// The id is read back from the database because the alarm and notification ids are derived
		// from it.
		return DbAdapter.getSingleInstance().fetchNewsAlert("EUR").getId();
	}

	/** Fires the alert's child alarm and runs the work it queues. */
	private void fireChildAlarm(int id) throws Exception {
		ShadowAlarmManager am = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			// Only the child alarm, request code 10000 plus id, is fired; the parent at 60000 plus
			// id is left alone.
			if (shadowOf(alarm.operation).getRequestCode() == 10000 + id) {
				am.fireAlarm(alarm);
			}
		}
		// The fired broadcast does not queue the service work at once, so the test waits until
		// work is pending; running earlier would find nothing to do.
		waitFor(() -> !JobWork.pending(NewsAlertJobIntentService.class).isEmpty());
		JobWork.run();
	}

	/**
	 * Reads a private field declared on cls, which may be a superclass of the target's class, as
	 * for the ad below.
	 */
	private static Object field(Object target, Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	@Test
	public void notifiesOfNewItemsOnceAndOpensTheArticleThenTheNewsTab() throws Exception {
		int id = addAlert();
		fireChildAlarm(id);

		// the stand-in's six EUR items; the newest is shown
		Notification notification = shadowOf(notifications).getNotification(30000 + id);
		assertEquals("ECB speakers keep rate path open", notification.extras.getString(Notification.EXTRA_TITLE));
		// number carries the count of new items, while the title is the newest item.
		assertEquals(6, notification.number);
		SimpleDateFormat fmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
		// The stored time equals the newest item's publication time, parsed with a US-locale
		// pattern so that the day and month names are read in English.
		assertEquals(fmt.parse("Tue, 4 Mar 2025 07:30:00 +0000").getTime(),
				DbAdapter.getSingleInstance().fetchNewsAlert(id).getLastNewsPubTime());

		// nothing newer on the next check
		notifications.cancelAll();
		fireChildAlarm(id);
		// A second check finds nothing newer than the stored time, so nothing is posted under that
		// id.
		assertNull(shadowOf(notifications).getNotification(30000 + id));

		// the notification opens the article (an immutable intent, as Android 12 on requires)
		assertTrue(shadowOf(notification.contentIntent).isImmutable());
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		// The pending intent holds a stack of intents, and the last one is the screen that opens,
		// the article view.
		Intent open = stack[stack.length - 1];
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		String link = open.getStringExtra(WebViewActivity.KEY_WEB_URL);
		// The link points at a local HTTP server on a random port, path /news/2.
		assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/news/2"));
		assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		// the interstitial closed by the user (the ad stand-in loads none, so the test plays it)
		Object manager = field(web, WebViewActivity.class, "interstitialBuilder");
		Object ad = field(manager, manager.getClass(), "interstitialAd");
		Object sdkAd = field(ad, ad.getClass().getSuperclass(), "interstitial");
		com.facebook.ads.InterstitialAdListener listener =
				(com.facebook.ads.InterstitialAdListener) field(sdkAd, sdkAd.getClass(), "adListener");
		// Dismissing the interstitial is what moves the article screen on to the main screen.
		listener.onInterstitialDismissed((com.facebook.ads.Ad) sdkAd);

		Intent main = shadowOf(web).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The main screen's intent switches the currency preference to the alert's currency and
		// the pager to index 2.
		assertEquals("EUR", sp.getString("sp_key_currency_code_from", null));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_portrait)).getCurrentItem());
	}

	@Test
	public void theOtherNewsNotificationsPostWithAnIconAndAnImmutableIntent() {
		// Calls both builders directly with fixed ids 1 and 2, without any alarm or job.
		NewsNotificationUtils.crateNotification_LOW(context, "EUR", 1, "Title", "Body", 1, "http://127.0.0.1/news/2");
		assertNotNull(shadowOf(notifications).getNotification(1).getSmallIcon());
		NotificationUtils.crateNotification_NEWS(context, "EUR", 2, "Title", "Body", 1, "http://127.0.0.1/news/2");
		assertTrue(shadowOf(shadowOf(notifications).getNotification(2).contentIntent).isImmutable());
	}

	@Test
	public void withTheFeedDownNothingIsPostedOrMarkedSeen() throws Exception {
		int id = addAlert();
		// With the server stopped the fetch fails, so nothing is posted and the stored time stays
		// 0.
		standIn.stop();
		fireChildAlarm(id);

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(0, DbAdapter.getSingleInstance().fetchNewsAlert(id).getLastNewsPubTime());
	}
}
