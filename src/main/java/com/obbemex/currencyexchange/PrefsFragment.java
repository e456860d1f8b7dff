/*
 * Settings screen that copies the values held in a SystemObject from DbAdapter into preference
 * widgets and writes user changes back to it. onCreate fetches the object and fills the decimal,
 * time format, language, update frequency and auto-update preferences from it. It then registers
 * this fragment as a shared-preference listener. onSharedPreferenceChanged parses the changed
 * value, sets the matching SystemObject field and calls update(). The decimal key also sends a
 * broadcast, and the language key starts a task. Click handling acts only on the share and
 * other-apps entries.
 */
package com.obbemex.currencyexchange;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.obbemex.currencyexchange.asynctask.LanguageUpdateTask;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.utils.AppLanguages;
import com.obbemex.currencyexchange.utils.OrientationUtils;
import com.obbemex.library.appstore.Store;

import java.util.List;

import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.ListPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceFragment;
import org.holoeverywhere.preference.SharedPreferences;

public class PrefsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	private SharedPreferences sp;
	private Preference prefsAppVersion, prefsViewOthApp, prefsShareTheApp;
	private ListPreference prefsLanguage;
	private CheckBoxPreference prefsTimeFormat;
	private ListPreference prefsDecimal;

	private ListPreference updateFreq;
	private CheckBoxPreference autoUpdateOnOff;

	/**
	 * Fetched once in onCreate and reused for every later change, so all writes go through this
	 * one object.
	 */
	private SystemObject so;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		sp = getPreferenceScreen().getSharedPreferences();
		// Held true while onCreate copies stored values into the preferences and cleared before
		// the listener is registered; the language branch of onSharedPreferenceChanged does
		// nothing while it is true.
		sp.edit().putBoolean("sp_key_is_setting_activity_on_create", true)
				.commit();

		so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();

		prefsDecimal = (ListPreference) findPreference("sp_key_decimal");

		// ListPreference values are strings, so the count is stored as text; for example, 2
		// becomes "2" and its summary is item 2 of sp_decimal_entries.
		int decimals = so.getNumberOfDecimals();
		String strDecimals = String.valueOf(decimals);
		prefsDecimal.setValue(strDecimals);
		prefsDecimal.setSummary(getDecimalSummary(decimals));
		prefsDecimal.setOnPreferenceClickListener(this);

		prefsTimeFormat = (CheckBoxPreference) findPreference("sp_key_time_format");
		int timeFomat = so.getTimeFormat();
		// Only a stored 1 checks the box; 0 or any other value leaves it unchecked.
		boolean isNotAMPM = (timeFomat == 1) ? true : false;
		prefsTimeFormat.setChecked(isNotAMPM);

		prefsLanguage = (ListPreference) findPreference("sp_key_language");
		int languageNumber = so.getLanguage();
		// The list value is the language number as text, or "0" when the number is not among the
		// AppLanguages entries.
		prefsLanguage.setValue(getLanguage(languageNumber));
		prefsLanguage.setOnPreferenceClickListener(this);

		prefsAppVersion = findPreference("sp_key_version");
		prefsAppVersion.setTitle(getResources().getString(
				R.string.sp_version_title)
				+ " 1.0");
		prefsAppVersion.setSummary(" \t");

		prefsShareTheApp = findPreference("sp_key_share_the_app");
		prefsViewOthApp = findPreference("sp_key_other_apps");

		prefsShareTheApp.setOnPreferenceClickListener(this);
		prefsViewOthApp.setOnPreferenceClickListener(this);

		updateFreq = (ListPreference) findPreference("sp_key_update_frequency_list");
		int freq = so.getUpdateFreq();
		String sFreq = String.valueOf(freq);

		updateFreq.setValue(sFreq);
		updateFreq.setSummary(getFrequency(freq));

		autoUpdateOnOff = (CheckBoxPreference) findPreference("sp_key_update_frequency_on_off");
		int autoUpdate = so.getIsAutoUpdate();
		// Same rule as the time format: the box is checked only for a stored 1.
		boolean isAutoUpdate = (autoUpdate == 1) ? true : false;
		autoUpdateOnOff.setChecked(isAutoUpdate);

		sp.edit().putBoolean("sp_key_is_setting_activity_on_create", false)
				.commit();

		// Registered last, so the setValue and setChecked calls above do not reach this fragment's
		// handler; onDestroy removes it again.
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Maps a stored frequency to its display entry by position: 1, 5, 10, 15, 30, 60, 180, 360,
	 * 720 and 1440 pick entries 0 to 9. Any other number, say 7, falls to entry 3, the same text
	 * as 15, which is also the default when the preference is read. The entries array needs at
	 * least ten items.
	 */
	private String getFrequency(int freq) {
		String[] ls = getResources().getStringArray(
				R.array.sp_update_frequency_list_entries);
		String s = ls[0];
		String sFreq;

		switch (freq) {
		case 1:
			sFreq = ls[0];
			break;

		case 5:
			sFreq = ls[1];
			break;

		case 10:
			sFreq = ls[2];
			break;

		case 15:
			sFreq = ls[3];
			break;

		case 30:
			sFreq = ls[4];
			break;

		case 60:
			sFreq = ls[5];
			break;

		case 180:
			sFreq = ls[6];
			break;

		case 360:
			sFreq = ls[7];
			break;

		case 720:
			sFreq = ls[8];
			break;

		case 1440:
			sFreq = ls[9];
			break;

		default:
			sFreq = ls[3];
			break;
		}

		return sFreq;
	}

	/**
	 * Scans the AppLanguages list for an entry whose number equals languageNumber and returns that
	 * number as text. With no match the result is "0"; for example, 3 gives "3" only if some entry
	 * has number 3.
	 */
	private String getLanguage(int languageNumber) {
		AppLanguages langObj = new AppLanguages();
		List<LanguageObject> mList = langObj.getLanguages();
		int _langNum, langNum = 0;
		String sLang = "0";

		for (LanguageObject obj : mList) {
			_langNum = obj.getNumber();
			if (languageNumber == _langNum) {
				langNum = _langNum;
				break;
			}
		}

		try {
			sLang = String.valueOf(langNum);

		} catch (Exception e) {
		}

		return sLang;
	}

	/**
	 * Picks the sp_decimal_entries item at the position equal to the decimal count for counts 0 to
	 * 5. Any other count keeps entry 4, which matches the "4" default read in
	 * onSharedPreferenceChanged. The array needs at least six items.
	 */
	private String getDecimalSummary(int numberOfDecimals) {
		String[] ls = getResources().getStringArray(R.array.sp_decimal_entries);
		String summary = ls[4];

		switch (numberOfDecimals) {
		case 0:
			summary = ls[0];
			break;

		case 1:
			summary = ls[1];
			break;

		case 2:
			summary = ls[2];
			break;

		case 3:
			summary = ls[3];
			break;

		case 4:
			summary = ls[4];
			break;

		case 5:
			summary = ls[5];
			break;

		default:
			break;
		}

		return summary;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys are compared ignoring case; only the other-apps and share keys trigger an action
		// here.
		String key = preference.getKey();

		if (key.equalsIgnoreCase("sp_key_other_apps")) {
			viewOurOtherAPP();

		} else if (key.equalsIgnoreCase("sp_key_share_the_app")) {
			shareTheApp();

		}

		return true;
	}

	private void shareTheApp() {
		try {
			Resources rs = getResources();
			String appName = rs.getString(R.string.app_name);
			String mUrl;
			// The message is a newline, the recommendation text and two newlines. Then comes the
			// link for the store chosen by Constants.mStore, followed by two more newlines; a
			// store outside the cases adds no link.
			String recommandData = "\n" + rs.getString(R.string.recommand_this_app)
					+ "\n\n";

			switch (Constants.mStore) {
			case PLAY:
				mUrl = "https://play.google.com/store/apps/developer?"
						+ "id=" + rs.getString(R.string.play_company);

				recommandData += mUrl + "\n\n";
				break;

			case SAMSUNG:
				mUrl = "http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000000388492&listYN=Y";
				recommandData += mUrl + "\n\n";
				break;

			case AMAZON:
				mUrl = "http://www.amazon.com/s/ref=mas_dl?_encoding=UTF8&field-brandtextbin=EXAMPLE%20SOFT%20LTD&url=search-alias%3Dmobile-apps";
				recommandData += mUrl + "\n\n";
				break;

			default:
				break;
			}

			String chooserTile = rs.getString(R.string.share_by);

			// A plain-text send intent wrapped in a chooser, so the user picks the receiving app;
			// the app name goes in as the subject.
			Intent targetInt = new Intent(Intent.ACTION_SEND);
			targetInt.setType("text/plain");
			targetInt.putExtra(Intent.EXTRA_SUBJECT, appName);
			targetInt.putExtra(Intent.EXTRA_TEXT, recommandData);
			startActivity(Intent.createChooser(targetInt, chooserTile));

		} catch (Exception e) {
		}
	}

	private void viewOurOtherAPP() {
		// Each listed store case opens the same company page through Store.startCompanyPage, and
		// any exception there is only printed; a store value outside the cases does nothing.
		switch (Constants.mStore) {
		case PLAY:
			try {
				Store.startCompanyPage(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SAMSUNG:
			try {
				Store.startCompanyPage(getActivity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case AMAZON:
			try {
				Store.startCompanyPage(getActivity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		int iDecimal, languageNumber, timeFormat;

		if (key.equalsIgnoreCase("sp_key_decimal")) {
			// The stored value must be a numeric string, or Integer.valueOf throws
			// NumberFormatException. After the value is saved, updateMainActivity sends a
			// broadcast.
			String strDecimal = prefs.getString("sp_key_decimal", "4");

			iDecimal = Integer.valueOf(strDecimal);
			prefsDecimal.setSummary(getDecimalSummary(iDecimal));

			so.setNumberOfDecimals(iDecimal);
			so.update();

			updateMainActivity();

		} else if (key.equalsIgnoreCase("sp_key_time_format")) {

			// Checked saves 1 and unchecked saves 0, the inverse of the mapping in onCreate.
			boolean isNotAMPM = sp.getBoolean("sp_key_time_format", true);
			timeFormat = (isNotAMPM) ? 1 : 0;

			so.setTimeFormat(timeFormat);
			so.update();

		} else if (key.equalsIgnoreCase("sp_key_language")) {
			// Skipped while onCreate is filling in values, so only a later change to this key
			// saves a new language and starts the task.
			boolean isOncreating = sp.getBoolean(
					"sp_key_is_setting_activity_on_create", false);

			if (!isOncreating) {

				// Orientation is locked first; then the language number is saved and
				// LanguageUpdateTask is created with the hosting activity and started
				// asynchronously through execute.
				OrientationUtils.lockOrientation(getActivity());

				String strLanguageNumber = prefs.getString("sp_key_language",
						"0");

				languageNumber = Integer.parseInt(strLanguageNumber);

				so.setLanguage(languageNumber);
				so.update();

				LanguageUpdateTask task = new LanguageUpdateTask(getActivity());
				task.execute();

			}

		} else if (key.equalsIgnoreCase("sp_key_update_frequency_list")) {
			// Defaults to "15" when unset. The parsed number sets the summary through getFrequency
			// and is then stored.
			String sFreq = prefs.getString("sp_key_update_frequency_list", "15");
			int iFreq = Integer.parseInt(sFreq);
			updateFreq.setSummary(getFrequency(iFreq));

			so.setUpdateFreq(iFreq);
			so.update();

		} else if (key.equalsIgnoreCase("sp_key_update_frequency_on_off")) {
			boolean isAutoUpdate = sp.getBoolean(
					"sp_key_update_frequency_on_off", true);

			// Stored as 1 or 0, matching onCreate, which treats only 1 as on.
			int iAutoUpdate = (isAutoUpdate) ? 1 : 0;
			so.setIsAutoUpdate(iAutoUpdate);
			so.update();

		}

	}

	private void updateMainActivity() {
		// Sends a broadcast with the ACTION_MAIN action and no extras to any receiver registered
		// for that action.
		Intent i = new Intent(Intent.ACTION_MAIN);
		getActivity().sendBroadcast(i);

	}

}
