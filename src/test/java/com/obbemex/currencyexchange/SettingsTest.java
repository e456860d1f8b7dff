/*
 * Opens SettingFragmentActivity, changes a preference through MyPreferenceFragment, and follows
 * the change to the systems row from fetchSystemObjectInfo, to a running main screen, to a
 * scheduled alarm or to a started intent. The default locale and Constants.mStore are put back
 * after every test because some tests change them. A posted restart of MainActivity is run by
 * idling the main looper through restart, and the auto-update test runs the JobWork shadow's
 * queued work by hand after clearing it.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import com.google.android.material.navigation.NavigationView;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.service.AlarmJobIntentService;
import com.obbemex.currencyexchange.service.BootReceiver;
import com.obbemex.currencyexchange.testutil.JobWork;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;
import com.obbemex.library.appstore.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The settings screen (MyPreferenceFragment in SettingFragmentActivity): decimals, clock,
 * language, auto-update, theme, share and privacy policy, each through to the screen, alarm or
 * page it changes.
 */
public class SettingsTest extends MainScreenTestCase {

	/**
	 * Both the first attempt and the fallback intent must carry this page address.
	 */
	private static final String PRIVACY_POLICY = "https://publisher.example/privacy-policy";

	/**
	 * Captured when the test instance is built, before any test changes the default, and restored
	 * after each test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocaleAndStore() {
		Locale.setDefault(locale);
		// Sharing reads Constants.mStore, so a store switched in one test would otherwise reach
		// the next.
		Constants.mStore = Store.STORE.PLAY;
	}

	private static MyPreferenceFragment fragment(SettingFragmentActivity settings) {
		return (MyPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
	}

	private static SettingFragmentActivity openSettings(Intent intent) {
		return Robolectric.buildActivity(SettingFragmentActivity.class, intent).setup().get();
	}

	private SettingFragmentActivity openSettings() {
		return openSettings(new Intent(context, SettingFragmentActivity.class));
	}

	private static SystemObject systems() {
		return DbAdapter.getSingleInstance().fetchSystemObjectInfo();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int accent(Activity activity) {
		TypedValue value = new TypedValue();
		// Resolved through the activity's own theme, so the value changes with the theme applied.
		activity.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
		return value.data;
	}

	/** Runs the posted restart of MainActivity, which ends with exit(0), and returns its intent. */
	private Intent restart() {
		return restart(SettingsTest::idle);
	}

	@Test
	public void decimalsAndClockChangeSystemsAndTheMainScreenFigures() throws Exception {
		MainActivity main = startMain("EUR", "JPY").get();
		MyPreferenceFragment settings = fragment(openSettings());
		ListPreference decimals = settings.findPreference("sp_key_decimal");
		CheckBoxPreference clock = settings.findPreference("sp_key_time_format");
		// the first-run systems row: 4 decimals, 12-hour clock
		assertEquals("4", decimals.getValue());
		// The summary is the count followed by 1 written with that many decimals, e.g. 4 gives
		// 1.0000.
		assertEquals("4 (1.0000)", decimals.getSummary());
		assertFalse(clock.isChecked());

		decimals.setValue("2");
		idle();
		assertEquals(2, systems().getNumberOfDecimals());
		assertEquals("2 (1.00)", decimals.getSummary());
		// With 2 decimals the "from" amount reads 1.00 and the "to" amount is rate(JPY) /
		// rate(EUR) to two places.
		assertEquals("1.00", text(main, R.id.et_currency_amount_from));
		assertEquals(String.format(Locale.US, "%.2f", standInRate("JPY") / standInRate("EUR")),
				text(main, R.id.et_currency_amount_to));

		clock.performClick();
		idle();
		assertEquals(1, systems().getTimeFormat());
		// Time format 1 shows the pair's stored time as a 24-hour HH:mm:ss value.
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(pair("EUR").getModeTime())),
				text(main, R.id.tv_time_format));
	}

	@Test
	public void screenShowsTheStoredSettingsWithoutActingOnThem() {
		// The assertions below read this row as 5 decimals, a checked clock, Deutsch, updates
		// switched off and an hourly interval.
		new SystemObject(5, 1, 15, 0, 60).update();
		SettingFragmentActivity screen = openSettings();
		MyPreferenceFragment settings = fragment(screen);

		assertEquals("5 (1.00000)", settings.<ListPreference>findPreference("sp_key_decimal").getSummary());
		assertTrue(settings.<CheckBoxPreference>findPreference("sp_key_time_format").isChecked());
		assertEquals("Deutsch", settings.<ListPreference>findPreference("sp_key_language").getEntry());
		assertEquals("Every hour", settings.<ListPreference>findPreference("sp_key_update_frequency_list").getSummary());
		assertFalse(settings.<CheckBoxPreference>findPreference("sp_key_update_frequency_on_off").isChecked());
		// loading the language is no language change
		idle();
		assertFalse(screen.isFinishing());
		assertFalse(sp.getBoolean("sp_key_is_setting_activity_on_create", true));

		// a number no language has shows English
		new SystemObject(4, 0, 99, 1, 15).update();
		// 99 matches no list entry, so the list falls back to value 0, English.
		assertEquals("0", fragment(openSettings()).<ListPreference>findPreference("sp_key_language").getValue());
	}

	@Test
	public void languageChangeRewritesCurrencyNamesAndRestartsMainInThatLanguage() {
		MainActivity main = startMain("EUR", "JPY").get();
		NavigationView nav = main.findViewById(R.id.nav_view);
		// Opened through the drawer action so the settings start as a for-result request the main
		// screen can later receive.
		nav.getMenu().performIdentifierAction(R.id.action_more_settings, 0);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SettingFragmentActivity screen = openSettings(request.intent);
		DBObject eur = DbAdapter.getSingleInstance().fetchSingleDboData("EUR");
		// A stale name shows that the language change rewrites full names from the new language.
		eur.setCurrencyFullName("stale");
		eur.update();

		// French (number 3)
		fragment(screen).<ListPreference>findPreference("sp_key_language").setValue("3");
		// Finishing comes after the change has been handled, so it is polled.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(3, systems().getLanguage());
		assertEquals("Euro", DbAdapter.getSingleInstance().fetchSingleDboData("EUR").getCurrencyFullName());
		// The short code stays as it is; only the full name is rewritten.
		assertEquals("JPY", DbAdapter.getSingleInstance().fetchSingleDboData("JPY").getCurrencyName());

		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		// restart runs the posted restart and returns its intent, from which the French main
		// screen is built.
		MainActivity french = Robolectric.buildActivity(MainActivity.class, restart()).setup().get();
		assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// no French strings: English stands in
		assertEquals("Currency Exchange", french.getString(R.string.app_name));
	}

	@Test
	@Config(shadows = JobWork.class)
	public void autoUpdateSwitchAndIntervalReachTheAlarm() throws Exception {
		JobWork.clear();
		MyPreferenceFragment settings = fragment(openSettings());
		ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

		settings.<ListPreference>findPreference("sp_key_update_frequency_list").setValue("60");
		idle();
		assertEquals(60, systems().getUpdateFreq());
		// ON_CHANGE_FREQUENCY at BootReceiver enqueues the alarm service's work
		Intent work = JobWork.pending(AlarmJobIntentService.class).get(0);
		assertEquals(AlarmJobIntentService.ACTION_CHANGE_AUTO_UPDATE_SETS,
				work.getStringExtra(AlarmJobIntentService.KEY_ACTION));
		JobWork.run();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 60 minutes are 60 × 60 × 1000 = 3,600,000 ms.
		assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
		// The alarm's PendingIntent sends ACTION_UPDATE_EX_RATE to BootReceiver.
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(BootReceiver.ACTION_UPDATE_EX_RATE, fires.getAction());
		assertEquals(BootReceiver.class.getName(), fires.getComponent().getClassName());

		// Switching auto-update off, then running the queued work, stores 0 and leaves no alarm
		// scheduled.
		settings.<CheckBoxPreference>findPreference("sp_key_update_frequency_on_off").performClick();
		idle();
		JobWork.run();
		assertEquals(0, systems().getIsAutoUpdate());
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void themeChangeRestartsMainInThatThemeAndReopensSettings() {
		MainActivity main = startMain("EUR", "JPY").get();
		assertEquals(ContextCompat.getColor(main, R.color.colorAccent), accent(main));
		SettingFragmentActivity screen = openSettings();

		fragment(screen).<ListPreference>findPreference("sp_key_set_theme").setValue("1");
		// The theme change finishes settings at once and starts MainActivity with KEY_UPDATE_LANG,
		// with no posted restart.
		assertTrue(screen.isFinishing());
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("KEY_UPDATE_LANG", false));

		MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals(ContextCompat.getColor(dark, R.color.colorAccentDK), accent(dark));
		// The rebuilt main screen reopens settings by itself, and these then use the dark accent
		// too.
		Intent reopen = shadowOf(dark).getNextStartedActivity();
		assertEquals(SettingFragmentActivity.class.getName(), reopen.getComponent().getClassName());
		SettingFragmentActivity darkSettings = openSettings(reopen);
		assertEquals(ContextCompat.getColor(dark, R.color.colorAccentDK), accent(darkSettings));
	}

	@Test
	public void shareSendsTheStoreLinkOfTheConfiguredStore() {
		SettingFragmentActivity screen = openSettings();
		fragment(screen).findPreference("sp_key_share_the_app").performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share by", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Currency Exchange", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The default store is PLAY, so the text carries the Play store link.
		assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.obbemex.currencyexchange"));

		Constants.mStore = Store.STORE.AMAZON;
		fragment(screen).findPreference("sp_key_share_the_app").performClick();
		send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("http://www.amazon.com/s/ref=mas_dl?"));
		assertFalse(text, text.contains("play.google.com"));
	}

	@Test
	public void privacyPolicyOpensInChromeOrElseInAnyBrowser() {
		SettingFragmentActivity screen = openSettings();
		fragment(screen).findPreference("sp_privacy_policy").performClick();
		Intent chrome = shadowOf(screen).getNextStartedActivity();
		// The first attempt names one fixed browser component directly.
		assertEquals(new ComponentName("com.android.chrome", "com.android.chrome.Main"), chrome.getComponent());
		assertEquals(PRIVACY_POLICY, chrome.getDataString());

		// without Chrome: the VIEW intent, which a browser takes
		shadowOf((Application) context).checkActivities(true);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// Registers a browser for the VIEW intent so the fallback can resolve.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, browser);
		fragment(screen).findPreference("sp_privacy_policy").performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(PRIVACY_POLICY, opened.getDataString());
	}
}
