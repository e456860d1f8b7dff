// Stand-in for HoloEverywhere's PreferenceScreen (not served by any registry here): the
// preferences read from a preference XML, by key.
package org.holoeverywhere.preference;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PreferenceScreen extends Preference {

    private final Map<String, Preference> preferences = new HashMap<>();

    PreferenceScreen(Context context) {
        super(context);
    }

    void add(Preference preference) {
        preferences.put(preference.getKey(), preference);
    }

    Preference find(String key) {
        return preferences.get(key);
    }
}
