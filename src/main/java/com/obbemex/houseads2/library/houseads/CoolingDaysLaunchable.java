package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.CoolingLaunchSetting;
import com.obbemex.houseads2.utils.content.AssetsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * This class contains the logic for loading {@link #COOLING_DAYS} and {@link #LAUNCHES}
 * from a local json file and this is used to check when to show the Ad or show the app.
 * <p/>
 */
public class CoolingDaysLaunchable extends BaseLaunchable implements ILaunchable {

    public static final String COOLING_DAYS = "daysBeforeCountingStart";
    public static final String LAUNCHES = "launches";
    public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";
    public static final String LAUNCH_SETTING = "launchSetting";
    private SharedPreferences prefs;
    private CoolingLaunchSetting launchSetting = new CoolingLaunchSetting();
    private Callbacks mCallbacks;

    private int daysBeforeCountingStart;
    private int launchesUntilPrompt;

    /**
     * This will load the JSON file from cooling_launch_setting.json
     *
     * @param context
     * @throws Exception
     */
    public CoolingDaysLaunchable(Context context) throws Exception {
        prefs = context.getSharedPreferences("cooling_launchable", Context.MODE_PRIVATE);
        // Throws if the asset is missing or lacks launchSetting, daysBeforeCountingStart or
        // launches.
        loadSetting(context);
    }

    /**
     * Get the {@link CoolingLaunchSetting}
     *
     * @return {@link CoolingLaunchSetting}
     */
    public CoolingLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

    /**
     * Set the {@link SharedPreferences}
     *
     * @param sharedPreferences {@link SharedPreferences}
     */
    @Override
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
    }


    /**
     * Set the {@link #launchSetting}
     *
     * @param launchSetting {@link CoolingLaunchSetting}
     */
    public void setLaunchSetting(CoolingLaunchSetting launchSetting) {
        this.launchSetting = launchSetting;
    }

    /**
     * Set the {@link com.obbemex.houseads2.library.houseads.CoolingDaysLaunchable.Callbacks} that is triggered when logic fired
     *
     * @param callbacks
     */
    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * This method is just a wrapper for the {@link #launch(long)}
     */
    @Override
    public void launch() {
        if (mCallbacks == null) {
            throw new NullPointerException("Must set Callbacks");
        }
        // currentTime is in epoch milliseconds, the unit that launch(long) compares against.
        launch(System.currentTimeMillis());
    }

    /**
     * Runs the launch logic with an explicit time.
     *
     * @param currentTime The current time
     */
    public void launch(long currentTime) {

        // Once dont_show_again is set, nothing is counted and no callback fires until
        // setDontShow(false).
        if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Remember the first launch date
        Long dateFirstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
        // A value of 0 means no first launch is stored yet. The first call records currentTime,
        // and reset never clears it, so the cooling period runs only once.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = currentTime;
            editor.putLong(PREFS_DATE_LAUNCHED, dateFirstLaunch);


        }
        editor.commit();
        // Check days & Launches
        if (currentTime >= (dateFirstLaunch + (daysBeforeCountingStart * 24L * 60 * 60 * 1000))) {
            // Launches are counted only after the cooling period. With 3 days, that starts 3 *
            // 86,400,000 = 259,200,000 ms after the first launch. 24L keeps the product in long
            // arithmetic.
            long launchCount = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
            editor.putLong(PREFS_LAUNCH_COUNT, launchCount).commit();
            // With launches set to 5, the fifth counted launch triggers onShow. The count is
            // cleared first, so the next prompt needs five more launches, with no new cooling
            // period.
            if (launchCount >= launchesUntilPrompt) {
               
                // Reset the launch count
                reset();
                mCallbacks.onShow(this);

            }
        }
    }

    /**
     * Reset the launch count in {@link #prefs}
     */
    @Override
    public void reset() {
        // Only the count is removed. The first-launch date stays, so the cooling period is not
        // repeated.
        prefs.edit().remove(PREFS_LAUNCH_COUNT).commit();
    }

    /**
     * The {@link #PREFS_DONT_SHOW_AGAIN} to check if you should trigger the logic...
     *
     * @return boolean
     */
    @Override
    public boolean isShown() {
        return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
    }

    @Override
    public void loadSetting(Context context) throws Exception {
        String data = AssetsUtils.getStringFromAsset(context, "cooling_launch_setting.json");
        JSONObject jLaunchable = new JSONObject(data);
        JSONObject jLaunchSetting = jLaunchable.getJSONObject(LAUNCH_SETTING);

        int coolingDays = jLaunchSetting.getInt(COOLING_DAYS);
        int launches = jLaunchSetting.getInt(LAUNCHES);

        launchSetting.setCoolingPeriod(coolingDays);
        launchSetting.setLaunch(launches);

        // Load JSON Apps
        launchSetting.setAppList(BaseLaunchable.loadApps(context));

        // The thresholds are copied here. A later setLaunchSetting does not change them.
        daysBeforeCountingStart = launchSetting.getCoolingPeriod();
        launchesUntilPrompt = launchSetting.getLaunch();
    }

    /**
     * Set the {@link #PREFS_DONT_SHOW_AGAIN}
     *
     * @param isTrue
     */
    @Override
    public void setDontShow(boolean isTrue) {
        prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, isTrue).commit();
    }

    @Override
    public String toString() {
        return "CoolingDaysLaunchable{" +
                "launchSetting=" + launchSetting +
                ", daysBeforeCountingStart=" + daysBeforeCountingStart +
                ", launchesUntilPrompt=" + launchesUntilPrompt +
                ", dateFirstLaunch=" + new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, 0))) +
                ", launchCount =" + prefs.getLong(PREFS_LAUNCH_COUNT, 0) +
                '}';
    }


    /**
     * Contains the callbacks to use
     */
    public interface Callbacks extends BaseLauncherCallback<CoolingDaysLaunchable> {
        void onShow(CoolingDaysLaunchable launchable);
    }


}
