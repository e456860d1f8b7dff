/*
 * Drives news alerts through NewsAlertActivity's FAB, row tap, row switch and edit dialog, and
 * through MainActivity's add menu. Each test then checks the stored NewsAlert row and the alarms
 * armed once the queued JobWork runs. A change only queues work, so every alarm check is preceded
 * by JobWork.run. JobWork.clear before each test keeps one test's queued work out of the next. The
 * alarms helper reads the alarm manager's shadow and reduces one alert's alarms to a pair of
 * intervals, where -1 marks an alarm that is not set.
 */
package com.obbemex.currencyexchange.newsalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.service.BootReceiver;
import com.obbemex.currencyexchange.testutil.JobWork;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * News alerts: added, edited, switched and removed in NewsAlertActivity and from the main add
 * menu, and seeded on a first English start; each change reaches AlarmJobIntentService, which sets
 * or cancels the alert's parent (24 h) and child (its frequency) alarms.
 */
@Config(shadows = JobWork.class)
public class NewsAlertsTest extends MainScreenTestCase {

	@Before
	public void clearWork() {
		JobWork.clear();
	}

	/** Request code to interval of the armed news alarms: parent 60000+id, child 10000+id. */
	static long[] alarms(Context context, int id) {
		ShadowAlarmManager am = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// -1 stays when no matching alarm is found, which is how a cancelled pair reads as {-1,
		// -1}.
		long parent = -1, child = -1;
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			int code = shadowOf(alarm.operation).getRequestCode();
			String action = shadowOf(alarm.operation).getSavedIntent().getAction();
			// Both the request code and the action must match, so another alarm reusing a code is
			// not counted; for alert id 7 the parent is 60007 and the child 10007.
			if (code == 60000 + id && BootReceiver.ACTION_SET_NEWS_ALERT_SERVICE.equals(action)) parent = alarm.interval;
			if (code == 10000 + id && BootReceiver.ACTION_CHECK_NEWS_SERVICE.equals(action)) child = alarm.interval;
		}
		return new long[]{parent, child};
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		click(dialog.getButton(which));
	}

	/**
	 * setup creates, starts and resumes the screen, with the currency passed as the extra the
	 * screen reads.
	 */
	private NewsAlertActivity startAlerts(String code) {
		return Robolectric.buildActivity(NewsAlertActivity.class,
				new Intent(context, NewsAlertActivity.class).putExtra("sp_key_currency_code_from", code))
				.setup().get();
	}

	private static RecyclerView.ViewHolder row(NewsAlertActivity activity, int position) {
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		// The list is not laid out in a test, so it is measured and laid out at 480 by 800 first;
		// without this findViewHolderForAdapterPosition returns null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void theFabAddsADailyAlertWithItsAlarms() throws Exception {
		NewsAlertActivity activity = startAlerts("EUR");
		click(activity.findViewById(R.id.fab));
		// The FAB's dialog is confirmed without changes, so the stored alert keeps the default
		// daily frequency and is enabled.
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		NewsAlert alert = DbAdapter.getSingleInstance().fetchNewsAlert("EUR");
		assertEquals(NewsAlert.M_DAILY, alert.getAlertFrequency());
		assertTrue(alert.isEnabled());
		JobWork.run();
		// The parent is always daily and the child runs at the alert's frequency, which here is
		// also one day.
		assertArrayEquals(new long[]{AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY}, alarms(context, alert.getId()));
		assertEquals("EUR", ((android.widget.TextView) row(activity, 0).itemView.findViewById(R.id.tv_currency_code)).getText().toString());
		// delete reports its success as insert and update do
		assertTrue(alert.delete());
		assertNull(DbAdapter.getSingleInstance().fetchNewsAlert(alert.getId()));
	}

	@Test
	public void editSwitchAndRemoveResetTheAlarms() throws Exception {
		NewsAlertUtils.getDefaultNewsAlert("GBP").insert();
		int id = DbAdapter.getSingleInstance().fetchNewsAlert("GBP").getId();
		NewsAlertActivity activity = startAlerts("GBP");

		// edit: a row tap, then the frequency list, every 3 hours
		click(row(activity, 0).itemView);
		AlertDialog edit = latestDialog();
		click(edit.findViewById(R.id.tv_news_alert_frequency));
		ListView choices = latestDialog().getListView();
		// The frequency constant is used as the item's position in the choice list.
		shadowOf(choices).performItemClick(NewsAlert.M_HOURLY_3);
		// The frequency is stored as soon as the edit dialog is confirmed, but the alarms change
		// only after JobWork.run.
		press(edit, AlertDialog.BUTTON_POSITIVE);
		assertEquals(NewsAlert.M_HOURLY_3, DbAdapter.getSingleInstance().fetchNewsAlert(id).getAlertFrequency());
		JobWork.run();
		assertArrayEquals(new long[]{AlarmManager.INTERVAL_DAY, 3 * AlarmManager.INTERVAL_HOUR}, alarms(context, id));

		// the row's switch off cancels both, on sets them again
		click(row(activity, 0).itemView.findViewById(R.id.sw_enabled));
		// Switching off stores DISABLED in the row; the queued work then cancels both alarms.
		assertEquals(NewsAlert.DISABLED, DbAdapter.getSingleInstance().fetchNewsAlert(id).getIsEnabled());
		JobWork.run();
		assertArrayEquals(new long[]{-1, -1}, alarms(context, id));
		click(row(activity, 0).itemView.findViewById(R.id.sw_enabled));
		JobWork.run();
		assertArrayEquals(new long[]{AlarmManager.INTERVAL_DAY, 3 * AlarmManager.INTERVAL_HOUR}, alarms(context, id));

		// remove: the edit dialog's negative button
		click(row(activity, 0).itemView);
		// In the edit dialog the negative button removes the alert.
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(DbAdapter.getSingleInstance().fetchNewsAlert(id));
		JobWork.run();
		assertArrayEquals(new long[]{-1, -1}, alarms(context, id));
	}

	@Test
	public void aFirstEnglishStartSeedsTheLocaleAlertAndTheAddMenuAddsOne() throws Exception {
		MainActivity main = startMain("EUR", "JPY").get();

		// en_US: a USD alert every 3 hours, once
		NewsAlert seeded = DbAdapter.getSingleInstance().fetchNewsAlert("USD");
		assertEquals(NewsAlert.M_HOURLY_3, seeded.getAlertFrequency());
		JobWork.run();
		assertArrayEquals(new long[]{AlarmManager.INTERVAL_DAY, 3 * AlarmManager.INTERVAL_HOUR}, alarms(context, seeded.getId()));
		// The seed is recorded in the shared preferences under NewsAlertUtils' flag.
		assertTrue(NewsAlertUtils.isAddedNewBefore(sp));

		// the add menu's news alert, for another currency picked in the dialog
		shadowOf(main).clickMenuItem(R.id.item_add_alert);
		click(latestDialog().findViewById(R.id.action_add_news_alert));
		AlertDialog dialog = latestDialog();
		click(dialog.findViewById(R.id.layout_news_alert_currency));
		// Tapping the currency row starts a picker; the test answers it with CHF instead of
		// running it.
		Intent picker = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("key_currency_code", "CHF").putExtra("key_currency_full_name", "Swiss Franc"));
		// The dialog is confirmed with its default frequency, so the CHF alert is daily.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		NewsAlert added = DbAdapter.getSingleInstance().fetchNewsAlert("CHF");
		assertEquals(NewsAlert.M_DAILY, added.getAlertFrequency());
		JobWork.run();
		assertArrayEquals(new long[]{AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY}, alarms(context, added.getId()));
	}

	/**
	 * Delegates to JUnit's long-array overload, so the call sites stay short without a static
	 * import.
	 */
	private static void assertArrayEquals(long[] expected, long[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual);
	}
}
