/*
 * Decides when to fire an ad prompt from a launch counter and an elapsed-time threshold, both read
 * from the timer_setting.json asset together with a show limit. Each launch(long) call increments
 * a persisted launch count and records the first-launch time. When both the count and the days
 * threshold are reached, the count and date are cleared, a separate show counter is incremented
 * and Callbacks.onShow runs. A "dont_show_again" flag set through setDontShow stops all counting.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.DaysLaunchSetting;
import com.obbemex.houseads2.utils.content.AssetsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TimerLaunchable extends BaseLaunchable implements ILaunchable {

    public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";
    public static final String DAYS = "days";
    public static final String LAUNCHES = "launches";
    public static final String LAUNCH_SETTING = "launchSetting";
    public static final String LIMIT = "limit";
    public static final String PREFS_SHOW_COUNT = "show_count";
    /**
     * Holds the launch count, first-launch time, show count and dont-show flag;
     * setSharedPreferences can replace it for all later calls.
     */
    private SharedPreferences prefs;
    private DaysLaunchSetting launchSetting = new DaysLaunchSetting();
    private Callbacks mCallbacks;


    private int launchesUntilPrompt;
    private int daysUntilPrompt;
    private int limit;

    /**
     * JSON or asset errors from loadSetting propagate out of the constructor, so no instance
     * exists without loaded thresholds.
     */
    public TimerLaunchable(Context context) throws Exception {
        prefs = context.getSharedPreferences("timer_launchable", Context.MODE_PRIVATE);
        loadSetting(context);
    }


    public DaysLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * True once onShow has fired at least limit times, e.g. limit 3 after three shows; a limit of
     * 0 or below throws instead of answering.
     */
    public boolean isShowLimit() throws Exception {
        if (limit > 0) {
            return getShowCount() >= limit;
        } else {
            throw new Exception("Limit value cannot be smaller than 0");
        }
    }

    @Override
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }


    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Only this entry checks for callbacks; launch(long) called directly reaches mCallbacks.onShow
     * without that check.
     */
    @Override
    public void launch() {
        if (mCallbacks == null) {
            throw new NullPointerException("Callbacks must be set");
        }
        launch(System.currentTimeMillis());
    }


    public void launch(long currentTime) {

        if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Count and first-launch date are committed on every launch, even when no prompt follows.
        long launchCount = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREFS_LAUNCH_COUNT, launchCount);

        Long dateFirstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = currentTime;
            editor.putLong(PREFS_DATE_LAUNCHED, dateFirstLaunch);
        }

        editor.commit();

        if (launchCount >= launchesUntilPrompt) {
            // 24L forces long arithmetic: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE.
            // With launches 3 and days 2, three launches on the first day are not enough, and the
            // next launch at least two days after the first one fires.
            if (currentTime >= (dateFirstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000))) {
          
                // Clearing count and date starts a fresh cycle whose first-launch time becomes the
                // next launch.
                reset();

                // Increment show counter
                editor.putInt(PREFS_SHOW_COUNT, prefs.getInt(PREFS_SHOW_COUNT, 0) + 1).commit();
                mCallbacks.onShow(this);
            }
        }
    }

    /**
     * Leaves the show count and dont-show flag in place, so the show limit carries across cycles.
     */
    @Override
    public void reset() {
        prefs.edit().remove(PREFS_LAUNCH_COUNT).remove(PREFS_DATE_LAUNCHED).commit();
    }

    @Override
    public boolean isShown() {
        return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
    }

    /**
     * Expects a "launchSetting" object with integer "days", "launches" and "limit" entries; a
     * missing key makes getInt throw JSONException.
     */
    @Override
    public void loadSetting(Context context) throws Exception {
        String data = AssetsUtils.getStringFromAsset(context, "timer_setting.json");
        JSONObject jLaunchable = new JSONObject(data);
        JSONObject jLaunchSetting = jLaunchable.getJSONObject(LAUNCH_SETTING);

        int days = jLaunchSetting.getInt(DAYS);
        int launches = jLaunchSetting.getInt(LAUNCHES);
        int settingLimit = jLaunchSetting.getInt(LIMIT);

        launchSetting.setLimit(settingLimit);
        launchSetting.setDays(days);
        launchSetting.setLaunch(launches);

        launchSetting.setAppList(BaseLaunchable.loadApps(context));

        launchesUntilPrompt = launchSetting.getLaunch();
        daysUntilPrompt = launchSetting.getDays();
        limit = launchSetting.getLimit();
    }

    @Override
    public void setDontShow(boolean isTrue) {
        prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, isTrue).commit();
    }


    /**
     * Counts onShow calls across all cycles, since reset does not remove it.
     */
    public int getShowCount() {
        return prefs.getInt(PREFS_SHOW_COUNT, 0);
    }


    @Override
    public String toString() {
        // firstLaunch falls back to the current time when no date is stored.
        return "TimerLaunchable{" +
                "\nlaunchesUntilPrompt=" + launchesUntilPrompt +
                "\n, daysUntilPrompt=" + daysUntilPrompt +
                "\n, limit=" + limit +
                "\n, firstLaunch=" + new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()))) +
                "\n, launchCount=" + prefs.getLong(PREFS_LAUNCH_COUNT, 0) +
                '}';
    }

    public interface Callbacks extends BaseLauncherCallback<TimerLaunchable> {
        void onShow(TimerLaunchable launchable);
    }

}
