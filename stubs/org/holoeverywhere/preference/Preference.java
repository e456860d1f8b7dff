// Stand-in for HoloEverywhere's Preference (not served by any registry here): keeps its key,
// title, summary and click listener; shows nothing.
package org.holoeverywhere.preference;

import android.content.Context;

public class Preference {

    public interface OnPreferenceClickListener {

        boolean onPreferenceClick(Preference preference);
    }

    private final Context context;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private OnPreferenceClickListener onPreferenceClickListener;

    public Preference(Context context) {
        this.context = context;
    }

    void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        this.onPreferenceClickListener = listener;
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
