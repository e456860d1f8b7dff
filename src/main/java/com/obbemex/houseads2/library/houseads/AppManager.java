package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.model.ads.App;

import java.util.List;

/**
 * Management of the app
 * <p/>
 * These are the functionalities that you can use over this API:
 * 1. Storing the current app position in a shared preference
 * 2. Increment the app
 * 3. Current App
 */
public class AppManager {
    private static AppManager sAppManager;
    /**
     * appList is static and replaced by every constructor call, so getAppList returns whatever the
     * latest instance loaded.
     */
    private static List<App> appList;
    private final SharedPreferences mSharePrefs;

    /**
     * The current app position
     */
    public static final String PREF_CURRENT = "current_app_position";

    /**
     * Always return a new AppManager instance.
     *
     * @param context Pass in a {@link Context}
     * @return {@link AppManager}
     * @throws Exception If there is an error loading the apps
     */
    public static AppManager getInstance(Context context) throws Exception {
        sAppManager = new AppManager(context);
        return sAppManager;
    }


    public AppManager(Context context) throws Exception {
        mSharePrefs = context.getSharedPreferences("HOUSE_ADS", Context.MODE_PRIVATE);
        appList = BaseLaunchable.loadApps(context);
    }

    /**
     * Increase the current count
     */
    public void incrementCurrent() {
        int increase = mSharePrefs.getInt(PREF_CURRENT, 0);
        // The stored position wraps to 0 after the last app, so with 3 apps it goes 0, 1, 2, 0.
        increase++;

        // Reset
        if (increase >= appList.size()) {
            increase = 0;
        }

        mSharePrefs.edit().putInt(PREF_CURRENT, increase).commit();
    }


    /**
     * @return {@link App} from the {@link #PREF_CURRENT}
     */
    public App getCurrentApp() {
        int position = mSharePrefs.getInt(PREF_CURRENT, 0);

        // This guards against a stored position left over from a longer list. An empty list still
        // throws on get.
        if (position >= appList.size()) {
            position = 0;
        }

        return appList.get(position);
    }

    /**
     * @return The full list of {@link App}
     */
    public static List<App> getAppList() {
        return appList;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (App app : appList) {
            sb.append(app.toString());
        }
        return sb.toString();
    }
}
