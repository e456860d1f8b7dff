/*
 * Drives the background rate update and the price-alert check end to end under Robolectric, with
 * JobWork recording each work item a JobIntentService enqueues and run() executing it on the test
 * thread. MainScreenTestCase gives each test a first-run database and a local rates server, so
 * expected rates are read from the server's table rather than written into the tests. The tests
 * send broadcasts to BootReceiver, idle the main looper so the receiver runs, and only then drain
 * queued work, because nothing is queued until the receiver has handled its intent. Results are
 * checked in the database, in the recorded broadcasts and in the posted notifications.
 */
package com.obbemex.currencyexchange.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.pricealert.PriceAlert;
import com.obbemex.currencyexchange.testutil.JobWork;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The background update: the alarm reaches service.BootReceiver, UpdateExRateJobIntentService runs
 * AutoUpdate against the stand-in rates server, which broadcasts the refresh and queues the price
 * check; an armed alert whose target is crossed is notified once and opens the main screen on its
 * pair.
 */
@Config(shadows = JobWork.class)
public class BackgroundUpdateTest extends MainScreenTestCase {

	/**
	 * Runs before each test so work queued by an earlier test is never replayed, and so
	 * JobIntentService's cached enqueuers, which hold the earlier test's scheduler, are dropped.
	 */
	@Before
	public void clearJobs() {
		JobWork.clear();
	}

	/**
	 * Builds an alert with its service switched on, inserts it, and returns the copy read back by
	 * UUID so its flags compare as stored; the random UUID keeps several alerts on the same pair
	 * apart, as the price-check test needs.
	 */
	private static PriceAlert alert(String from, String to, double upper, boolean upperOn, double lower, boolean lowerOn) {
		PriceAlert alert = new PriceAlert();
		alert.setUuid(UUID.randomUUID().toString());
		alert.setCurrencyCodeFrom(from);
		alert.setCurrencyCodeTo(to);
		alert.setUpperTargetPrice(upper);
		alert.setIsActivateUpperPrice(upperOn);
		alert.setLowerTargetPrice(lower);
		alert.setIsActivateLowerPrice(lowerOn);
		alert.setIsServiceOn(true);
		alert.insert();
		return DbAdapter.getSingleInstance().fetchPriceAlert(alert.getUuid());
	}

	/**
	 * The price check writes its triggered and service flags to the database, not to the test's
	 * object, so each assertion rereads the alert by UUID.
	 */
	private static PriceAlert reload(PriceAlert alert) {
		return DbAdapter.getSingleInstance().fetchPriceAlert(alert.getUuid());
	}

	private NotificationManager notifications() {
		return context.getSystemService(NotificationManager.class);
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The check as AutoUpdate queues it. */
	private void runPriceCheck() throws Exception {
		// JobWork.run builds the service and calls its onHandleWork on this thread, so the check
		// has finished, and any notification is posted, when this returns.
		PriceAlertJobIntentService.enqueueWork(context, new Intent(context, PriceAlertIntentService.class));
		JobWork.run();
	}

	@Test
	public void updateAlarmRefreshesRatesAndRunsThePriceCheck() throws Exception {
		// The screen's pair GBP/CHF differs from the alert's pair, so the later loop can show that
		// the update fetched rates for both pairs.
		sp.edit().putString("sp_key_currency_code_from", "GBP").putString("sp_key_currency_code_to", "CHF").commit();
		// EUR -> JPY is 145 / 0.877 = 165.34 at the stand-in
		PriceAlert alert = alert("EUR", "JPY", 160, true, 150, true);
		// The settings-changed broadcast is addressed to BootReceiver explicitly; once the looper
		// idles and queued work runs, exactly one alarm is expected to be scheduled.
		Intent settings = new Intent(BootReceiver.ACTION_ON_SETTING_CHANGED);
		settings.setComponent(new ComponentName(context, BootReceiver.class));
		context.sendBroadcast(settings);
		shadowOf(Looper.getMainLooper()).idle();
		JobWork.run();

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(AlarmManager.class);
		List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// Sending the alarm's PendingIntent does what the system would at the alarm time; after
		// the looper idles, the receiver has queued one UpdateExRateJobIntentService work item for
		// run() to execute.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, JobWork.pending(UpdateExRateJobIntentService.class).size());
		JobWork.run();
		// the work returns only once the rates are stored
		assertTrue(hasRate("CHF"));
		// waitFor idles the main looper repeatedly, for up to ten seconds, until the price-check
		// work shows up in JobWork's queue.
		waitFor(() -> !JobWork.pending(PriceAlertJobIntentService.class).isEmpty());

		// the rates of the alert's pair and of the screen's pair came from the stand-in
		for (String code : new String[]{"EUR", "JPY", "GBP", "CHF"}) {
			// standInRate narrows the table's value to float, as the app stores it, so a tolerance
			// of 1e-6 is enough.
			assertEquals(code, standInRate(code), pair(code).getRate(), 1e-6);
		}
		Intent refresh = null;
		// Keeps the last ACTION_MAIN broadcast recorded; if none was sent, refresh stays null and
		// the next assertion fails with a NullPointerException.
		for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
			if (Intent.ACTION_MAIN.equals(intent.getAction())) refresh = intent;
		}
		assertTrue(refresh.getBooleanExtra("com.obbemex.currencyexchange.key_is_update_chart", false));

		// This second drain runs the queued price check: at 165.34 the upper target 160 is crossed
		// and the lower target 150 is not, so exactly one notification is expected.
		JobWork.run();
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, posted.size());
		// cross divides JPY's rate by EUR's and formats it with four decimals in Locale.US, giving
		// the figure the notification is expected to show.
		assertEquals("1 EUR = " + cross("EUR", "JPY") + " JPY", text(posted.get(0)));
		assertEquals(context.getString(R.string.price_alert_title_notification) + "!",
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The channel is looked up by the package name, which is also the channel id the
		// notification must carry.
		NotificationChannel channel = notifications().getNotificationChannel(context.getPackageName());
		assertEquals(context.getPackageName(), posted.get(0).getChannelId());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		assertEquals(context.getString(R.string.app_name), channel.getName().toString());
		// Only the crossed upper side is marked triggered; the lower side stays armed for a later
		// check.
		assertTrue(reload(alert).isTriggeredUpperPrice());
		assertFalse(reload(alert).isTriggeredLowerPrice());
	}

	@Test
	public void olderUpdateServiceReturnsOnceTheRatesAreStored() {
		// The older IntentService is built and its onHandleIntent is called directly on the test
		// thread; the rate is checked right after with no waiting, so the call must not return
		// before the rates are in the database.
		UpdateExRateIntentService service = Robolectric.buildService(UpdateExRateIntentService.class).create().get();
		service.onHandleIntent(new Intent(context, UpdateExRateIntentService.class));
		assertTrue(hasRate("EUR"));
	}

	@Test
	public void offlineOrFailedUpdateSendsNoRefreshAndNoPriceCheckButStillPurgesCharts() throws Exception {
		// AsyncTask work now runs at once on the calling thread, so the chart purge has finished
		// by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		alert("EUR", "JPY", 160, true, 150, true);
		StoreImagesHelper images = StoreImagesHelper.newInstance();
		images.createInternalDirectory(context);
		// The chart file is dated three days back so that it counts as old, and the update is
		// expected to delete it.
		File chart = images.toFile(context, "eurjpy1d");
		assertTrue(chart.createNewFile());
		chart.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
		Intent update = new Intent(BootReceiver.ACTION_UPDATE_EX_RATE);
		update.setComponent(new ComponentName(context, BootReceiver.class));

		// no network: the rates are left alone, the old chart image is purged all the same
		ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
		// With no active network no rates may be stored, yet the chart file is still expected to
		// be gone.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		context.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		JobWork.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chart.exists());
		assertEquals(null, pair("EUR"));

		// the rates server is down: the update fails
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Stopping the server leaves the base URLs on a closed port, so the connected update's
		// request fails and EUR stays absent.
		standIn.stop();
		context.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		JobWork.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, pair("EUR"));

		// Across both failed runs no ACTION_MAIN refresh may have been broadcast and no price
		// check may have been queued.
		for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MAIN.equals(intent.getAction()));
		}
		assertTrue(JobWork.pending(PriceAlertJobIntentService.class).isEmpty());
	}

	@Test
	public void priceCheckNotifiesACrossedTargetOnceAndOpensTheMainScreenOnItsPair() throws Exception {
		// The rates are stored directly, with no update, at EUR 0.877 and JPY 145 per USD, giving
		// a cross of 145 / 0.877 ≈ 165.34.
		DbAdapter.getSingleInstance().insertCurrencyPair("EUR", 0.877, System.currentTimeMillis());
		DbAdapter.getSingleInstance().insertCurrencyPair("JPY", 145, System.currentTimeMillis());
		// rate 165.34: the lower target 170 is crossed, the upper 180 not
		PriceAlert crossed = alert("EUR", "JPY", 180, true, 170, true);
		// an alert with neither side armed is switched off
		PriceAlert unarmed = alert("EUR", "JPY", 100, false, 50, false);
		// a side already triggered stays quiet
		PriceAlert done = alert("EUR", "JPY", 160, true, 150, false);
		// The upper side is marked triggered and saved before the check, so this alert has no
		// untriggered armed side left.
		done.setIsTriggeredUpperPrice(true);
		done.update();

		runPriceCheck();
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		// Of the three alerts only the crossed one notifies.
		assertEquals(1, posted.size());
		assertEquals("1 EUR = " + cross("EUR", "JPY") + " JPY", text(posted.get(0)));
		assertTrue(reload(crossed).isTriggeredLowerPrice());
		assertFalse(reload(crossed).isTriggeredUpperPrice());
		// The unarmed alert gets its service switched off, while done keeps its service on even
		// though its only armed side has already triggered.
		assertFalse(reload(unarmed).isServiceOn());
		assertTrue(reload(done).isServiceOn());

		// the next check does not notify the triggered side again
		notifications().cancelAll();
		runPriceCheck();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

		// the notification opens the main screen on the alert's pair
		sp.edit().putString("sp_key_currency_code_from", "USD").putString("sp_key_currency_code_to", "GBP").commit();
		// The notification's PendingIntent holds the intent it will start; the preferences were
		// moved to USD/GBP first, so opening it must switch the pair back to EUR/JPY.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Starting MainActivity with that intent is expected to write the alert's pair into
		// preferences and show it in the from and to fields.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals("EUR", sp.getString("sp_key_currency_code_from", null));
		assertEquals("JPY", sp.getString("sp_key_currency_code_to", null));
		assertEquals("EUR", text(main, R.id.tv_currency_name_from));
		assertEquals("JPY", text(main, R.id.tv_currency_name_to));
	}
}
