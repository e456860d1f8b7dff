package com.obbemex.houseads2.library.houseads.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Something that decides, from its settings file and the counters in its SharedPreferences, when
 * to show a house ad.
 */
public interface ILaunchable {

    void setSharedPreferences(SharedPreferences sharedPreferences);

    /**
     * Counts one launch and calls the callbacks when it is time to show.
     */
    void launch();

    /**
     * Clears the counters that lead to the next show.
     */
    void reset();

    /**
     * True once the user asked not to be shown again.
     */
    boolean isShown();

    /**
     * Reads the settings file from the assets, and the app list.
     */
    void loadSetting(Context context) throws Exception;

    void setDontShow(boolean isTrue);

}
