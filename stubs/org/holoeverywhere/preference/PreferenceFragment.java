// Stand-in for HoloEverywhere's PreferenceFragment (not served by any registry here): an AndroidX
// Fragment that reads the keyed preferences of a preference XML so findPreference finds them;
// it shows no preference list.
package org.holoeverywhere.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public class PreferenceFragment extends Fragment {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private PreferenceScreen preferenceScreen;

    /**
     * Every element with an android:key becomes a CheckBoxPreference, a ListPreference or a plain
     * Preference, after the end of its tag name.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        Context context = requireContext();
        if (preferenceScreen == null) {
            preferenceScreen = new PreferenceScreen(context);
        }
        XmlResourceParser parser = getResources().getXml(preferencesResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String key = parser.getAttributeValue(ANDROID_NS, "key");
                if (key == null) {
                    continue;
                }
                String tag = parser.getName();
                Preference preference;
                if (tag.endsWith("CheckBoxPreference")) {
                    preference = new CheckBoxPreference(context);
                } else if (tag.endsWith("ListPreference")) {
                    preference = new ListPreference(context);
                } else {
                    preference = new Preference(context);
                }
                preference.setKey(key);
                preferenceScreen.add(preference);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read preferences resource " + preferencesResId, e);
        } finally {
            parser.close();
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.find(key.toString());
    }
}
