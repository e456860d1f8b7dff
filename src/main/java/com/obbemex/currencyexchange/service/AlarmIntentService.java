/*
 * Schedules repeating AlarmManager broadcasts on a worker thread: one exchange-rate update alarm,
 * plus, for each news alert, a daily parent alarm and a child alarm that repeats at that alert's
 * frequency. onHandleIntent reads the KEY_ACTION extra and routes either to the update-alarm path
 * (on boot or on a settings change) or to setting or cancelling one alert's alarms. Every
 * broadcast built here targets the package's BootReceiver component. Each alarm is identified by
 * its action, that component and a request code, so cancelling or rescheduling must rebuild those
 * exactly. The update schedule's phase is kept in shared preferences under KEY_ALARM_LAST_TIME, so
 * a reboot can resume the same grid.
 */
package com.obbemex.currencyexchange.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.newsalert.NewsAlert;
import com.obbemex.currencyexchange.newsalert.NewsAlertUtils;
import com.obbemex.currencyexchange.utils.ConvertMinsToSeconds;

import java.util.Calendar;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AlarmIntentService extends IntentService {
    private static final String TAG = "AlarmIntentService";
    /**
     * Extra whose value selects the branch in onHandleIntent; it is compared ignoring case.
     */
    public static final String KEY_ACTION = "KEY_ACTION";

    // intent action: boot completed
    public static final String ACTION_ON_BOOT_COMPLETED = "on_device_boot_completed";
    // intent action: on changed auto update of application's settings
    public static final String ACTION_CHANGE_AUTO_UPDATE_SETS = "on_changed_auto_update_settings";
    // intent action: set news service for specific currency code
    public static final String ACTION_SET_NEWS_ALARM = "set_news_alarm";
    // intent action: remove news service
    public static final String ACTION_REMOVE_NEWS_ALARM = "remove_news_alarm";

    /**
     * Preferences key holding an epoch-millisecond point on the update grid; the default of 0
     * means no point is stored yet.
     */
    public static final String KEY_ALARM_LAST_TIME = "alarm_last_time";
    /**
     * Request-code offsets: child alarms use 10000 + id and parent alarms use 60000 + id, so one
     * alert's two alarms stay apart while ids are below 50000.
     */
    private static final int PRE_FIX_PID_CHILD = 10000;
    private static final int PRE_FIX_PID_PARENT = PRE_FIX_PID_CHILD * 6;

    /**
     * Set in onHandleIntent just before onChangeAutoUpdateSettings runs; true makes
     * getNextAlarmTime keep the stored phase, and false restarts the grid from now.
     */
    private boolean isOnRebootDeviceReceiver;
    /**
     * Reloaded at the start of every onHandleIntent, and every helper reads it, so helpers must
     * only run after that assignment.
     */
    private SharedPreferences sp;

    /** auto update Exchange - dont change this one */
    public static final int REQUEST_CODE_PI_LITE = 987656789;
    private static final int REQUEST_CODE_PI_PRO = 987656790;

    /**
     * Equals 86,400,000 ms, which fits in an int and widens to long wherever it is used.
     */
    private static final int interval24Hour = 24 * 60 * 60 * 1000; // 24 hours;


    public AlarmIntentService() {
        super("Currency FX - Updates");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Intents with no extras, a missing or empty action, or an action that matches no branch
        // are ignored.
        Bundle b = intent.getExtras();
        if (b != null) {
            String action = b.getString(KEY_ACTION);
            if (action != null && action.length() != 0) {
                if (action.equalsIgnoreCase(ACTION_ON_BOOT_COMPLETED)) {
                    // Alarms registered with AlarmManager do not survive a reboot, so boot
                    // restores both the update alarm, keeping its phase, and every enabled news
                    // alert.
                    isOnRebootDeviceReceiver = true;

                    onChangeAutoUpdateSettings();
                    setNewsAlerts_BOOT_COMPLETED();
                }

                else if (action.equalsIgnoreCase(ACTION_CHANGE_AUTO_UPDATE_SETS)) {
                    isOnRebootDeviceReceiver = false;
                    onChangeAutoUpdateSettings();
                }

                else if (action.equalsIgnoreCase(ACTION_SET_NEWS_ALARM)) {
                    onActionSetNewsAlert(b);
                }

                else if (action.equalsIgnoreCase(ACTION_REMOVE_NEWS_ALARM)) {
                    onActionCancelNewsAlert(b);
                }
            }
        }
    }

    // This method manages all updates for application' settings
    private void onChangeAutoUpdateSettings() {
        // Auto update counts as on when the preference has never been set.
        if (getAutoUpdate() == 1) {
            startAlarm();
        }
        else {
            stopAlarm();
        }
    }

    private void startAlarm() {
        // Any existing update alarm is cancelled before a new one is registered under the same
        // request code.
        stopAlarm();
        startRepeatingAlarm(getNextAlarmTime(), getDelay());
    }

    private long getNextAlarmTime() {
        long mNextTriggerTime = getLastAlarmTime();
        long now = System.currentTimeMillis();
        long delay = getDelay();
        if (isOnRebootDeviceReceiver) {
            if (mNextTriggerTime != 0) {
                // Example: last 1000, now 3000, delay 900 gives elapsed = 2000 % 900 = 200 and
                // next = 3000 + 700 = 3700, which keeps the stored grid's phase.
                long elapsed = (now - mNextTriggerTime) % delay;
                mNextTriggerTime = now + (delay - elapsed);
                // Stores the last point on the grid before now. In the example that is
                // 3000 - 200 = 2800.
                setLastAlarmTime(now - elapsed);

                // never schedule the next update for right now
                if (mNextTriggerTime == now) {
                    mNextTriggerTime = now + delay;
                }
            }
            else {
                // No stored point yet, so the first run is one delay from now. Storing now - delay
                // puts the stored point in the same phase as now, because the two differ by
                // exactly one delay.
                mNextTriggerTime = now + delay;
                setLastAlarmTime(now - delay);
            }
        }
        else {
            // A settings change always restarts the grid from now and drops the stored phase.
            mNextTriggerTime = now + delay;
            setLastAlarmTime(now - delay);
        }
        return mNextTriggerTime;
    }

    private long getLastAlarmTime() {
        return sp.getLong(KEY_ALARM_LAST_TIME, 0);
    }

    private void setLastAlarmTime(long value) {
        // commit() writes synchronously, so the value is saved before scheduling continues on this
        // worker thread.
        sp.edit().putLong(KEY_ALARM_LAST_TIME, value).commit();
    }

    private void stopAlarm() {
        // The action, component and request code must match startRepeatingAlarm. Extras and flags
        // take no part in PendingIntent matching, so cancel finds the registered alarm.
        Intent intent = new Intent("com.obbemex.currencyexchange.UPDATE_EX_RATE");
        String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE_PI_LITE, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    private void startRepeatingAlarm(long triggerAtTime, long interval) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.obbemex.currencyexchange.UPDATE_EX_RATE");
        String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE_PI_LITE, intent, PendingIntent.FLAG_IMMUTABLE);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the repeat interval is
        // whatever getDelay returned.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, pi);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers:
    ///////////////////////////////////////////////////////////////////////////
    private long getDelay() {
        // The frequency is stored as a string preference (default "15") and parsed, so a
        // non-numeric value throws NumberFormatException. Callers use the value returned by
        // ConvertMinsToSeconds directly as a millisecond interval.
        return ConvertMinsToSeconds.convert(Integer.parseInt(sp.getString("sp_key_update_frequency_list",
                "15")));
    }

    private int getAutoUpdate() {
        boolean autoUpdate = sp.getBoolean("sp_key_update_frequency_on_off", true);
        if (autoUpdate) {
            return 1;
        }
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // News Alert Service:
    ///////////////////////////////////////////////////////////////////////////
    // PARENT == Broadcast to repeat CHILD alerts
    // CHILD == Broadcast object obtained by parent

    /*
     * Set service news alert for all records are enabled
     */
    private void setNewsAlerts_BOOT_COMPLETED() {
        DbAdapter db = DbAdapter.getSingleInstance();
        List<NewsAlert> aLS = db.fetchNewsAlertList_BY_ENABLED();
        if(aLS.isEmpty()) {
            Log.d("AlarmIS", "List is empty, has no record activated");
            return;
        }

        final long interval = interval24Hour;
        Log.d("AlarmIS", "List size: " + aLS.size() + ", has activated size : " + aLS.size());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for(NewsAlert a: aLS) {
            // Scheduling each parent also reschedules that alert's child alarm.
            setAlarm_NEWS_PARENT(am, a.getId(), a.getCurrencyCode(), a.getStartTime(), interval);
        }
    }

    private void onActionSetNewsAlert(Bundle b) {
        // The id selects the database row, whose start time and frequency are used. The currency
        // code comes from the extras. Unknown ids return without scheduling anything.
        int id = b.getInt("id");
        DbAdapter db = DbAdapter.getSingleInstance();
        NewsAlert a = db.fetchNewsAlert(id);
        if(a == null) return;

        String code = b.getString("currency_code");
        long startTime = a.getStartTime();
        Log.i("AlarmIS", "onActionSetNewsAlert: Code: " + code);
        Log.i("AlarmIS", "onActionSetNewsAlert: startTime: " + String.valueOf(startTime));
        int alertFreq = a.getAlertFrequency();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A missing is_parent key reads as false, so intents built by getIntentNewsChild take the
        // child path.
        if(b.getBoolean("is_parent")) {
            setAlarm_NEWS_PARENT(am, id, code, startTime, interval24Hour);
        } else {
            long interval = NewsAlertUtils.convertFrequencyToLongInterval(alertFreq);
            setAlarm_NEWS_CHILD(am, id, code, startTime, interval);
        }
    }

    private void setAlarm_NEWS_PARENT(AlarmManager am, int id, String code, long startTime, long interval) {
        // FLAG_NO_CREATE only probes and returns null unless a matching PendingIntent already
        // exists. If one exists, it is cancelled before the new schedule is set.
        PendingIntent pi = PendingIntent.getBroadcast(this, PRE_FIX_PID_PARENT + id, getIntentNewsParent(id, code), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            PendingIntent pi1 = getPendingIntentNewsParent(id, code, true);
            AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am1.cancel(pi1);
        }

        pi = getPendingIntentNewsParent(id, code, false);
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The parent repeats on a 24-hour grid anchored at the alert's start time.
        long nextStartTime = getNextStartTime_PARENT(startTime, interval);
        Log.i("AlarmIS", "nextStartTime: parent " + String.valueOf(nextStartTime));
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextStartTime, interval, pi);

        DbAdapter db = DbAdapter.getSingleInstance();
        NewsAlert nA = db.fetchNewsAlert(id);

        // The 24-hour interval passed in is replaced by the alert's own frequency, as converted by
        // NewsAlertUtils, so the child alarm repeats at that rate.
        interval = NewsAlertUtils.convertFrequencyToLongInterval(nA.getAlertFrequency());
        setAlarm_NEWS_CHILD(am, id, code, startTime, interval);
    }

    // the same as getNextStartTime_CHILD() but simpler,
    // may consider to get rip of this
    private long getNextStartTime_PARENT(long startTime, long interval) {
        final Calendar nowTime = Calendar.getInstance();
        Calendar startTimeTime = Calendar.getInstance();
        startTimeTime.setTimeInMillis(startTime);
        long nextStartTime;

        if(startTimeTime.before(nowTime)) {
            Log.d("AlarmIS", "cStartTime is before now");
            long diff = nowTime.getTimeInMillis() - startTimeTime.getTimeInMillis();
            // Example: start 0, now 30h, interval 24h gives diff % interval = 6h and next = 30h +
            // 18h = 48h, the first grid slot after now. A future start is used as it is.
            nextStartTime = nowTime.getTimeInMillis() + (interval - diff % interval);
        } else {
            Log.d("AlarmIS", "cStartTime is aflter now");
            // User's set time is after now
            nextStartTime = startTime;
        }

        return nextStartTime;
    }

    private long getNextStartTime_CHILD(long startTime, long interval) {
        final Calendar nowTime = Calendar.getInstance();
        Calendar startTimeTime = Calendar.getInstance();
        startTimeTime.setTimeInMillis(startTime);

        long startTimeLong;
        if(startTimeTime.before(nowTime)) {
            startTimeLong = startTimeTime.getTimeInMillis();
            Log.d("AlarmIS", "cStartTime is before now");
        } else {
            // A start still ahead is moved back one day, so the grid is anchored on the same time
            // of day in the past.
            startTimeLong = startTimeTime.getTimeInMillis() - interval24Hour;
            Log.d("AlarmIS", "cStartTime is after now");
        }

        // Example: now 09:00, start 10:00 today, interval 1h. The base is yesterday 10:00, now -
        // base = 23h, 23h % 1h = 0, so next = 09:00 + 1h = 10:00.
        return nowTime.getTimeInMillis() + (interval - (nowTime.getTimeInMillis() - startTimeLong) % interval);
    }

    private PendingIntent getPendingIntentNewsParent(int id, String code, boolean isCancel) {
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for cancelling; otherwise flags
        // 0 creates or reuses one.
        return PendingIntent.getBroadcast(this, PRE_FIX_PID_PARENT + id, getIntentNewsParent(id, code),
                isCancel ? PendingIntent.FLAG_CANCEL_CURRENT : 0);
    }

    private Intent getIntentNewsParent(int id, String code) {
        Bundle b = new Bundle();
        // These keys are the ones onActionSetNewsAlert reads; is_parent true sends it to the
        // parent branch.
        b.putBoolean("is_parent", true);
        b.putInt("id", id);
        b.putString("currency_code", code);

        Intent pi = new Intent("com.obbemex.currencyexchange.SET_NEWS_ALERT");
        String packageName = getPackageName();
        pi.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        pi.putExtras(b);
        return pi;
    }

    /* Request code for PendingIntent must be unique! Otherwise same object will returned*/
    private void setAlarm_NEWS_CHILD(AlarmManager am, int id, String code, long startTime, long interval) {
        PendingIntent pi = PendingIntent.getBroadcast(this, PRE_FIX_PID_CHILD + id, getIntentNewsChild(id, code), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            PendingIntent pi1 = getPendingIntentNewsChild(id, code, true);
            AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am1.cancel(pi1);
        }

        pi = getPendingIntentNewsChild(id, code, false);
        long nextStartTime = getNextStartTime_CHILD(startTime, interval);
        Log.i("AlarmIS", "nextStartTime: child " + String.valueOf(nextStartTime));
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextStartTime, interval, pi);

    }

    private PendingIntent getPendingIntentNewsChild(int id, String code, boolean cancel) {
        // Creation uses FLAG_IMMUTABLE, while cancellation uses FLAG_CANCEL_CURRENT so that a
        // matching existing PendingIntent is replaced.
        return PendingIntent.getBroadcast(this, PRE_FIX_PID_CHILD + id, getIntentNewsChild(id, code), cancel ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent getIntentNewsChild(int id, String code) {
        Bundle b = new Bundle();
        // Child extras carry no is_parent key.
        b.putString("currency_code", code);
        b.putInt("id", id);

        Intent pi = new Intent("com.obbemex.currencyexchange.CHECK_NEWS_SERVICE");
        String packageName = getPackageName();
        pi.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        pi.putExtras(b);
        return pi;
    }

    private void onActionCancelNewsAlert(Bundle b) {
        // onHandleIntent only calls this with non-null extras.
        if(b == null) return;
        int id = b.getInt("id");
        String code = b.getString("currency_code");

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The probe intent's id extra is offset, but extras do not affect PendingIntent matching.
        // The probe therefore still finds the alert's parent by action, component and request
        // code.
        PendingIntent pi = PendingIntent.getBroadcast(this, PRE_FIX_PID_PARENT + id, getIntentNewsParent(PRE_FIX_PID_PARENT + id, code), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            PendingIntent pendingIntent = getPendingIntentNewsParent(id, code, true);
            am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }

        // The child is probed and cancelled on its own, so it is cleared even when no parent
        // exists.
        pi = PendingIntent.getBroadcast(this, PRE_FIX_PID_CHILD + id, getIntentNewsChild(PRE_FIX_PID_CHILD + id, code), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            PendingIntent pendingIntent = getPendingIntentNewsChild(id, code, true);
            am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }
}
