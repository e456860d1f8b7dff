/*
 * Sends BootReceiver's actions by explicit component and checks the alarms left in the alarm
 * manager's shadow after the queued JobWork runs. The alarms helper filters the scheduled alarms
 * by action and asserts that each one goes back to BootReceiver. One test covers the first start
 * and a reboot, with one enabled and one disabled news alert. The other changes the auto-update
 * preferences and sends the settings-changed action.
 */
package com.obbemex.currencyexchange.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obbemex.currencyexchange.newsalert.NewsAlert;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.JobWork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot, first start and the auto-update settings reach AlarmJobIntentService through
 * service.BootReceiver, which arms (or cancels) the repeating rate-update alarm and re-arms the
 * news alarms.
 */
@Config(shadows = JobWork.class)
public class AlarmsTest extends AppTestCase {

	/**
	 * One minute in milliseconds, the unit of every interval here.
	 */
	private static final long MINUTE = 60000;

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void clearJobs() {
		JobWork.clear();
	}

	/** Sends the action to BootReceiver by its explicit component, as the app does, and runs the work. */
	private void broadcast(String action) throws Exception {
		Intent intent = new Intent(action);
		// The component is the package name plus ".service.BootReceiver", so the broadcast reaches
		// the receiver by class, not by intent filter.
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".service.BootReceiver"));
		context.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast; the receiver's work then sits in JobWork
		// until run executes it.
		shadowOf(Looper.getMainLooper()).idle();
		JobWork.run();
	}

	private List<ScheduledAlarm> alarms(String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> list = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction())) {
				// Every alarm with a matching action must fire back to BootReceiver.
				assertEquals(context.getPackageName() + ".service.BootReceiver", intent.getComponent().getClassName());
				list.add(alarm);
			}
		}
		return list;
	}

	private static void newsAlert(String code, int enabled) {
		NewsAlert alert = new NewsAlert();
		alert.setCurrencyCode(code);
		alert.setAlertFrequency(4);
		// The start time lies one hour in the past.
		alert.setStartTime(System.currentTimeMillis() - 60 * MINUTE);
		alert.setIsEnabled(enabled);
		alert.insert();
	}

	@Test
	public void firstStartAndBootArmTheUpdateAlarmAndEnabledNewsAlarms() throws Exception {
		newsAlert("EUR", NewsAlert.ENABLED);
		// The disabled alert is stored too, so the test shows it gets no alarms.
		newsAlert("GBP", NewsAlert.DISABLED);

		long before = System.currentTimeMillis();
		broadcast(BootReceiver.ACTION_BOOT_1ST_TIME);
		List<ScheduledAlarm> update = alarms(BootReceiver.ACTION_UPDATE_EX_RATE);
		assertEquals(1, update.size());
		// default: on, every 15 minutes, first after one interval
		assertEquals(AlarmManager.RTC_WAKEUP, update.get(0).type);
		assertEquals(15 * MINUTE, update.get(0).interval);
		// The first trigger comes at least one interval after the broadcast, not at once.
		assertTrue(update.get(0).triggerAtTime >= before + 15 * MINUTE);
		// the enabled news alert gets its daily parent and its 3-hourly child; the disabled one none
		List<ScheduledAlarm> parents = alarms(BootReceiver.ACTION_SET_NEWS_ALERT_SERVICE);
		assertEquals(1, parents.size());
		assertEquals(AlarmManager.INTERVAL_DAY, parents.get(0).interval);
		assertEquals("EUR", shadowOf(parents.get(0).operation).getSavedIntent().getStringExtra("currency_code"));
		List<ScheduledAlarm> children = alarms(BootReceiver.ACTION_CHECK_NEWS_SERVICE);
		assertEquals(1, children.size());
		assertEquals(3 * 60 * MINUTE, children.get(0).interval);

		// after a reboot the alarms are set again, the update alarm within one interval of now
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling by the same PendingIntents clears all three alarms, so any alarm found after
		// the boot broadcast was armed by it.
		alarmManager.cancel(update.get(0).operation);
		alarmManager.cancel(parents.get(0).operation);
		alarmManager.cancel(children.get(0).operation);
		long now = System.currentTimeMillis();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		update = alarms(BootReceiver.ACTION_UPDATE_EX_RATE);
		assertEquals(1, update.size());
		// The upper bound is taken after the broadcast, so the check holds however long the work
		// took.
		assertTrue(update.get(0).triggerAtTime > now && update.get(0).triggerAtTime <= System.currentTimeMillis() + 15 * MINUTE);
		assertEquals(1, alarms(BootReceiver.ACTION_SET_NEWS_ALERT_SERVICE).size());
		assertEquals(1, alarms(BootReceiver.ACTION_CHECK_NEWS_SERVICE).size());
	}

	@Test
	public void changingTheIntervalRearmsAndSwitchingOffCancels() throws Exception {
		android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		broadcast(BootReceiver.ACTION_BOOT_1ST_TIME);

		// The interval preference is a string of minutes: "5" gives 5 × 60000 = 300000 ms.
		sp.edit().putString("sp_key_update_frequency_list", "5").commit();
		broadcast(BootReceiver.ACTION_ON_SETTING_CHANGED);
		List<ScheduledAlarm> update = alarms(BootReceiver.ACTION_UPDATE_EX_RATE);
		assertEquals(1, update.size());
		// The count stays 1, so the new interval replaces the alarm instead of adding a second
		// one.
		assertEquals(5 * MINUTE, update.get(0).interval);

		sp.edit().putBoolean("sp_key_update_frequency_on_off", false).commit();
		broadcast(BootReceiver.ACTION_ON_SETTING_CHANGED);
		// Switching the preference off and broadcasting cancels the update alarm, so none is left
		// with its action.
		assertEquals(0, alarms(BootReceiver.ACTION_UPDATE_EX_RATE).size());

		sp.edit().putBoolean("sp_key_update_frequency_on_off", true).commit();
		broadcast(BootReceiver.ACTION_ON_SETTING_CHANGED);
		// Switching it back on arms a single alarm again.
		assertEquals(1, alarms(BootReceiver.ACTION_UPDATE_EX_RATE).size());
	}
}
