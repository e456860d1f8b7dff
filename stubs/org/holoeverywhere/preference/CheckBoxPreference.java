// Stand-in for HoloEverywhere's CheckBoxPreference (not served by any registry here): keeps its
// checked state.
package org.holoeverywhere.preference;

import android.content.Context;

public class CheckBoxPreference extends Preference {

    private boolean checked;

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
