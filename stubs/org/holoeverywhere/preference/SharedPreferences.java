// Stand-in for HoloEverywhere's SharedPreferences (not served by any registry here): Android's
// SharedPreferences whose change listeners get this type.
package org.holoeverywhere.preference;

public interface SharedPreferences extends android.content.SharedPreferences {

    interface OnSharedPreferenceChangeListener {

        void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);
    }

    void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener);

    void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener);
}
