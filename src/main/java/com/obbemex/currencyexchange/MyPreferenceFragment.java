/*
 * Copies the stored system settings object into the preference widgets when created, and writes
 * each later preference change back to that object. onCreate fills the widgets while a flag in
 * shared preferences is set, and the language branch of the change listener checks that flag. Each
 * handled key then updates the object and starts the matching follow-up: a broadcast for the main
 * action, a language update task, a broadcast to the boot receiver, or a restart of the main
 * activity. Clicks on the share and privacy entries hand off to other apps.
 */
package com.obbemex.currencyexchange;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.obbemex.currencyexchange.asynctask.LanguageUpdateTask;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.utils.AppLanguages;

import java.util.List;

public class MyPreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference autoUpdateOnOff;
    private SharedPreferences sp;
    private ListPreference updateFreq;
    private Preference prefsShareTheApp;
    private ListPreference prefsDecimal;
    private CheckBoxPreference prefsTimeFormat;
    private ListPreference prefsLanguage;
    private Preference pPrivacyPolicy;
    /**
     * Stored system settings, loaded once in onCreate; every handled change edits this object and
     * calls update() on it.
     */
    private SystemObject so;
    private PreferenceCategory cateAboutAPP;

    /**
     * The widgets are filled before the change listener is registered at the end. Their setValue
     * and setChecked calls write to the same shared preferences, so those writes do not re-enter
     * onSharedPreferenceChanged.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sp.edit().putBoolean("sp_key_is_setting_activity_on_create", true).commit();
        so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();

        prefsDecimal = getPreferenceManager().findPreference("sp_key_decimal");
        prefsDecimal.setOnPreferenceClickListener(this);

        pPrivacyPolicy = getPreferenceManager().findPreference("sp_privacy_policy");
        pPrivacyPolicy.setOnPreferenceClickListener(this);

        // The decimal list stores its values as strings, so a stored count such as 4 is set as
        // "4", and the summary comes from getDecimalSummary.
        int decimals = so.getNumberOfDecimals();
        String value = String.valueOf(decimals);
        prefsDecimal.setValue(value);
        prefsDecimal.setSummary(getDecimalSummary(decimals));

        prefsTimeFormat = (CheckBoxPreference) getPreferenceManager().findPreference("sp_key_time_format");
        // The object keeps these switches as 1 or 0, and only 1 counts as checked, here and for
        // auto update below.
        boolean timeFormat = so.getTimeFormat() == 1;
        prefsTimeFormat.setChecked(timeFormat);

        prefsLanguage = (ListPreference) getPreferenceManager().findPreference("sp_key_language");
        int language = so.getLanguage();
        prefsLanguage.setValue(getLanguage(language));
        prefsLanguage.setOnPreferenceClickListener(this);

        prefsShareTheApp = getPreferenceManager().findPreference("sp_key_share_the_app");
        prefsShareTheApp.setOnPreferenceClickListener(this);

        updateFreq = (ListPreference) getPreferenceManager().findPreference("sp_key_update_frequency_list");
        int freq = so.getUpdateFreq();
        String freqString = String.valueOf(freq);
        updateFreq.setValue(freqString);
        updateFreq.setSummary(getFrequency(freq));

        autoUpdateOnOff = (CheckBoxPreference) getPreferenceManager()
                .findPreference("sp_key_update_frequency_on_off");
        boolean update = so.getIsAutoUpdate() == 1;
        autoUpdateOnOff.setChecked(update);

        sp.edit().putBoolean("sp_key_is_setting_activity_on_create", false).commit();
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Every click is reported as handled by returning true. The other-apps key is matched but does
     * nothing.
     */
    @Override
    public boolean onPreferenceClick(Preference pref) {
        String key = pref.getKey();
        if (key.equalsIgnoreCase("sp_key_other_apps")) {
            // no action for other apps
        } else if (key.equalsIgnoreCase("sp_key_share_the_app")) {
            shareTheApp();
        } else if (key.equals("sp_privacy_policy")) {
            goPrivacyPolicyPage();
        }
        return true;
    }

    /**
     * First tries an explicit launcher intent for one browser component, with the policy page as
     * data. If that component is not installed, it falls back to a plain view intent that any
     * matching app can take.
     */
    private void goPrivacyPolicyPage() {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main");
            i.setComponent(cn);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setData(Uri.parse("https://publisher.example/privacy-policy"));
            startActivity(i);
        } catch (ActivityNotFoundException anf) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/privacy-policy"));
            startActivity(intent);
        }
    }

    /**
     * Copies one changed key into the system object and saves it. The decimal value defaults to
     * "4" and the frequency value to "15" when absent. Language changes are skipped while the
     * on-create flag is true. The theme key saves nothing; it finishes this activity and restarts
     * the main activity with KEY_UPDATE_LANG set.
     */
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if (key.equalsIgnoreCase("sp_key_decimal")) {
            int decimals = Integer.valueOf(pref.getString("sp_key_decimal", "4"));
            prefsDecimal.setSummary(getDecimalSummary(decimals));
            so.setNumberOfDecimals(decimals);
            so.update();
            updateMainActivity();
            refreshWidgets();
        } else if (key.equalsIgnoreCase("sp_key_time_format")) {
            boolean isTrueFalse = sp.getBoolean("sp_key_time_format", true);
            int timeFormat = isTrueFalse ? 1 : 0;
            so.setTimeFormat(timeFormat);
            so.update();
            updateMainActivity();
            refreshWidgets();
        } else if (key.equalsIgnoreCase("sp_key_language")) {
            boolean isSettingActivityOnCreate = sp.getBoolean("sp_key_is_setting_activity_on_create", false);
            if (!isSettingActivityOnCreate) {
                String language = pref.getString("sp_key_language", "0");
                int languageInt = Integer.parseInt(language);
                so.setLanguage(languageInt);
                so.update();
                new LanguageUpdateTask(getActivity()).execute();
            }
        } else if (key.equalsIgnoreCase("sp_key_update_frequency_list")) {
            int freq = Integer.parseInt(pref.getString("sp_key_update_frequency_list", "15"));
            updateFreq.setSummary(getFrequency(freq));
            so.setUpdateFreq(freq);
            so.update();
            updateAlarmService();
        } else if (key.equalsIgnoreCase("sp_key_update_frequency_on_off")) {
            boolean autoUpdate = sp.getBoolean("sp_key_update_frequency_on_off", true);
            int isAutoUpdate = autoUpdate ? 1 : 0;
            so.setIsAutoUpdate(isAutoUpdate);
            so.update();
            updateAlarmService();
        } else if (key.equalsIgnoreCase("sp_key_set_theme")) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_UPDATE_LANG", true);
            getActivity().finish();
            startActivity(intent);
        }
    }

    /**
     * Sends the frequency-change action explicitly to the BootReceiver class in this package, so
     * only that receiver gets it; called after frequency or auto-update changes.
     */
    private void updateAlarmService() {
        Intent intent = new Intent("com.obbemex.currencyexchange.ON_CHANGE_FREQUENCY");
        String packageName = getActivity().getPackageName();
        String fullAndroidBootReceiver = packageName + ".service.BootReceiver";
        intent.setComponent(new ComponentName(packageName, fullAndroidBootReceiver));
        getActivity().sendBroadcast(intent);
    }

    /**
     * Maps a stored frequency value to its label by position in the entries array, e.g. 30 gives
     * entry 4 and 1440 gives entry 9. Any value not listed falls back to entry 3, the label for
     * 15, and the array must hold at least ten entries.
     */
    private String getFrequency(int value) {
        String[] freq = getResources().getStringArray(R.array.sp_update_frequency_list_entries);

        switch (value) {
            case 1:
                return freq[0];
            case 5:
                return freq[1];
            case 10:
                return freq[2];
            case 15:
                return freq[3];
            case 30:
                return freq[4];
            case 60:
                return freq[5];
            case 180:
                return freq[6];
            case 360:
                return freq[7];
            case 720:
                return freq[8];
            case 1440:
                return freq[9];
            default:
                return freq[3];
        }
    }

    /**
     * Returns the given number as a string only if some known language has that number, otherwise
     * "0". For example, 3 gives "3" when a language numbered 3 exists. The result is used as the
     * language list preference's value.
     */
    public static String getLanguage(int position) {
        int pos = 0;
        AppLanguages al = new AppLanguages();
        List<LanguageObject> languages = al.getLanguages();

        // falls back to 0 when no language has the given number
        for (LanguageObject languageObject : languages) {
            if (position == languageObject.getNumber()) {
                pos = position;
                break;
            }
        }

        String result = "0";
        try {
            result = String.valueOf(pos);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Picks the decimal label by count: counts 0 to 5 map to entries 0 to 5, and any other count
     * gets entry 4, the same label as for 4.
     */
    private String getDecimalSummary(int decimals) {
        String[] decimalEnttries = getResources().getStringArray(R.array.sp_decimal_entries);
        String v = decimalEnttries[4];
        switch (decimals) {
            case 0:
                v = decimalEnttries[0];
                break;
            case 1:
                v = decimalEnttries[1];
                break;
            case 2:
                v = decimalEnttries[2];
                break;
            case 3:
                v = decimalEnttries[3];
                break;
            case 4:
                v = decimalEnttries[4];
                break;
            case 5:
                v = decimalEnttries[5];
                break;
        }
        return v;
    }

    /**
     * Removes the listener added in onCreate, so no change callback reaches this fragment after it
     * is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Builds a plain-text share message from the recommendation string plus a store link chosen by
     * Constants.mStore; the package-based link ends with this app's package name. Any exception is
     * swallowed and no chooser appears.
     */
    private void shareTheApp() {
        try {
            Resources resources = getResources();
            String appName = resources.getString(R.string.app_name);
            String recommendThisApp = "\n" + resources.getString(R.string.recommend_this_app) + "\n\n";
            switch (Constants.mStore) {
                case PLAY:
                    String packageName = getActivity().getPackageName();
                    String linkPlay = "https://play.google.com/store/apps/details?id=" + packageName;
                    recommendThisApp += linkPlay + "\n\n";
                    break;
                case SAMSUNG:
                    String linkSamsung = "http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=YOUR_PRODUCT_ID&listYN=Y";
                    recommendThisApp += linkSamsung + "\n\n";
                    break;
                case AMAZON:
                    String linkAmazon = "http://www.amazon.com/s/ref=mas_dl?_encoding=UTF8&field-brandtextbin=EXAMPLE%20PUBLISHER&url=search-alias%3Dmobile-apps";
                    recommendThisApp += linkAmazon + "\n\n";
                    break;
            }

            String shareBy = resources.getString(R.string.share_by);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, appName);
            i.putExtra(Intent.EXTRA_TEXT, recommendThisApp);
            startActivity(Intent.createChooser(i, shareBy));
        } catch (Exception e) {
        }
    }

    /**
     * Sends an untargeted broadcast with ACTION_MAIN after decimal or time format changes, for
     * receivers registered on that action to pick up.
     */
    private void updateMainActivity() {
        Intent broadcast = new Intent();
        broadcast.setAction(Intent.ACTION_MAIN);
        getActivity().sendBroadcast(broadcast);
    }

    private void refreshWidgets() {
    }
}
