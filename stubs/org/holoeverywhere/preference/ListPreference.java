// Stand-in for HoloEverywhere's ListPreference (not served by any registry here): keeps its value.
package org.holoeverywhere.preference;

import android.content.Context;

public class ListPreference extends Preference {

    private String value;

    public ListPreference(Context context) {
        super(context);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
