/*
 * Keeps the app's AlarmManager schedules in step with stored settings and news alerts, handling
 * one queued intent at a time on a background thread. onHandleWork reads the KEY_ACTION extra and
 * does one of four things: it re-arms or cancels the repeating exchange-rate alarm from the
 * auto-update preferences, re-arms every enabled news alert after boot, re-arms one alert, or
 * cancels one alert's alarms. Each news alert has a daily parent alarm and a child alarm at the
 * alert's own frequency, and both broadcast to BootReceiver. The parent's broadcast comes back
 * here as ACTION_SET_NEWS_ALARM and schedules both alarms again. The sharedPreferences field must
 * be set at the start of onHandleWork before any helper reads it, and isOnRebootDeviceReceiver
 * must be set before getNextAlarmTime runs.
 */
package com.obbemex.currencyexchange.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.newsalert.NewsAlert;
import com.obbemex.currencyexchange.newsalert.NewsAlertUtils;
import com.obbemex.currencyexchange.utils.ConvertMinsToSeconds;

import java.util.Calendar;
import java.util.List;

public class AlarmJobIntentService extends JobIntentService {

    /**
     * Preferences key for the wall-clock time, in milliseconds, that counts as the last
     * exchange-rate alarm. getNextAlarmTime writes it on every scheduling and reads it after boot
     * to keep the phase.
     */
    public static final String KEY_ALARM_LAST_TIME = "alarm_last_time";

    /**
     * Extras key whose string value picks the branch in onHandleWork; both BootReceiver helpers
     * that queue work here put it on the intent.
     */
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String ACTION_CHANGE_AUTO_UPDATE_SETS = "on_changed_auto_update_settings";
    public static final String ACTION_ON_BOOT_COMPLETED = "on_device_boot_completed";
    public static final String ACTION_SET_NEWS_ALARM = "set_news_alarm";
    public static final String ACTION_REMOVE_NEWS_ALARM = "remove_news_alarm";
    public static final int REQUEST_CODE_PI_LITE = 987656789;
    /**
     * Request code of the exchange-rate PendingIntent. stopAlarm and startRepeatingAlarm must use
     * the same value, action and component, or cancel will not find the alarm the other one set.
     */
    private static final int REQUEST_CODE_PI_PRO = 987656790;

    /**
     * Job id handed to JobIntentService.enqueueWork; all work queued for this class has to use the
     * same id.
     */
    private static int JOB_ID = 2;

    private static final String TAG = "AlarmIntentService";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used as the parent news interval and as the
     * one-day shift in getNextStartTime_CHILD.
     */
    private static final int interval24Hour = 86400000;
    /**
     * Request-code bases: an alert's parent PendingIntent uses 60000 + id and its child uses 10000
     * + id, so the two alarms of one alert never share a request code.
     */
    private static final int PRE_FIX_PID_PARENT = 60000;
    private static final int PRE_FIX_PID_CHILD = 10000;
    /**
     * Default preferences, reassigned at the start of each onHandleWork call and read by every
     * settings helper below.
     */
    private SharedPreferences sharedPreferences;


    public static void enqueueWork(Context context, Intent work) {
        // The queued intent is delivered later to onHandleWork on the service's background thread.
        JobIntentService.enqueueWork(context, AlarmJobIntentService.class, JOB_ID, work);
    }

    /**
     * Set to true only by the boot action and to false by the settings action; the news actions
     * leave it as it was. getNextAlarmTime reads it to keep the stored phase instead of starting a
     * fresh cycle from now.
     */
    private boolean isOnRebootDeviceReceiver;

    /**
     * onHandleWork is run on a background thread
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = intent.getExtras();
        // An intent without extras, or without a non-empty action, does nothing, and an action
        // matching none of the four constants is ignored as well.
        if (extras == null) {
            return;
        }

        String action = extras.getString(KEY_ACTION);
        if (action == null || action.length() == 0) {
            return;
        }

        if (action.equalsIgnoreCase(ACTION_ON_BOOT_COMPLETED)) {
            isOnRebootDeviceReceiver = true;
            // After boot, the exchange-rate alarm and the news alerts are scheduled again, because
            // AlarmManager alarms do not survive a device restart.
            onChangeAutoUpdateSettings();
            setNewsAlerts_BOOT_COMPLETED();

        } else if (action.equalsIgnoreCase(ACTION_CHANGE_AUTO_UPDATE_SETS)) {
            isOnRebootDeviceReceiver = false;
            onChangeAutoUpdateSettings();

        } else if (action.equalsIgnoreCase(ACTION_SET_NEWS_ALARM)) {
            onActionSetNewsAlert(extras);

        } else if (action.equalsIgnoreCase(ACTION_REMOVE_NEWS_ALARM)) {
            onActionCancelNewsAlert(extras);
        }
    }

    private void onChangeAutoUpdateSettings() {
        // The switch preference defaults to on, so an unset preference gets a repeating alarm;
        // when it is off, the existing alarm is only cancelled.
        int autoUpdate = getAutoUpdate();
        if (autoUpdate == 1) {
            startAlarm();
        } else {
            stopAlarm();
        }
    }


    private void startAlarm() {
        // Cancelling first removes any alarm set with the same PendingIntent before the new first
        // time and interval are applied.
        stopAlarm();

        // The first fire time and the stored last time both come from getNextAlarmTime, which
        // reads the same delay used as the interval here.
        long firstStartTime = getNextAlarmTime();
        long delay = getDelay();

        startRepeatingAlarm(firstStartTime, delay);
    }

    /**
     * After a boot with a stored time, the schedule keeps its phase. With delay 900 and now - last
     * = 2000, dtime = 200, so the next alarm is at now + 700 and the stored last time is now -
     * 200. In every other case it returns now + delay and stores now - delay.
     */
    private long getNextAlarmTime() {
        long lastAlarmTime = getLastAlarmTime();
        final long now = System.currentTimeMillis();
        final long delay = getDelay();

        if (isOnRebootDeviceReceiver) {
            if (lastAlarmTime != 0) {
                // Java's % keeps the dividend's sign, so if the stored time lies after now the
                // remainder is negative and the next alarm lands more than one delay away.
                long dtime = (now - lastAlarmTime) % delay;
                long nextAlarmTime = now + (delay - dtime);
                lastAlarmTime = now - dtime;
                setLastAlarmTime(lastAlarmTime);

                // Avoid firing immediately when exactly on a cycle boundary
                if (nextAlarmTime == now) {
                    nextAlarmTime += delay;
                }
                return nextAlarmTime;
            } else {
                // With no stored time after boot this behaves like a settings change: the first
                // alarm is one delay from now.
                lastAlarmTime = now - delay;
                setLastAlarmTime(lastAlarmTime);
                return (now + delay);
            }

        } else {
            // Storing now - delay marks a cycle that ended one delay ago, which has the same phase
            // as now, so a later boot computes its phase from this point.
            lastAlarmTime = now - delay;
            setLastAlarmTime(lastAlarmTime);
            return (now + delay);
        }
    }

    private long getLastAlarmTime() {
        // Returns 0 when nothing is stored, which getNextAlarmTime treats as no previous alarm.
        return sharedPreferences.getLong(KEY_ALARM_LAST_TIME, 0);
    }

    /**
     * commit writes the value before returning on this background thread, so the stored time is in
     * place before the work item ends.
     */
    private void setLastAlarmTime(long lastAlarmTime) {
        // USE commit instead of apply
        sharedPreferences.edit()
                .putLong(KEY_ALARM_LAST_TIME, lastAlarmTime)
                .commit();
    }


    private void stopAlarm() {
        // Explicit component: BootReceiver
        final Intent intent = new Intent(BootReceiver.ACTION_UPDATE_EX_RATE);
        final String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));

        final int flag = PendingIntent.FLAG_IMMUTABLE;
        // cancel matches on the request code and on the intent's action and component, which are
        // built here exactly as in startRepeatingAlarm; extras play no part in that match.
        final PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE_PI_PRO, intent, flag);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    private void startRepeatingAlarm(long firstStartTime, long delay) {
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Explicit component: BootReceiver
        final Intent intent = new Intent(BootReceiver.ACTION_UPDATE_EX_RATE);
        final String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));

        final int flag = PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE_PI_PRO, intent, flag);
        // RTC_WAKEUP reads firstStartTime as wall-clock milliseconds and wakes the device. After
        // that the alarm repeats every delay, and each delivery reaches BootReceiver as
        // ACTION_UPDATE_EX_RATE.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstStartTime, delay, pi);
    }

    private long getDelay() {
        // The frequency list stores minutes as a string and defaults to "15". parseInt throws on a
        // non-numeric value, and callers use the converted result both as the alarm interval and
        // as the phase length.
        String interval = sharedPreferences.getString("sp_key_update_frequency_list", "15");
        int mins = Integer.parseInt(interval);
        return ConvertMinsToSeconds.convert(mins);
    }


    private int getAutoUpdate() {
        // DEFAULT ON
        boolean onOff = sharedPreferences.getBoolean("sp_key_update_frequency_on_off", true);
        return onOff ? 1 : 0;
    }


    /**
     * Set NEWS Alert for all Activated News Alert
     **/

    private void setNewsAlerts_BOOT_COMPLETED() {
        DbAdapter dbAdapter = DbAdapter.getSingleInstance();
        List<NewsAlert> activatedList = dbAdapter.fetchNewsAlertList_BY_ENABLED();

        // With no enabled alert, no alarm is touched.
        if (activatedList.isEmpty()) {
            Log.d("AlarmIS", "List is empty, has no record activated");
            return;
        }

        Log.d("AlarmIS", "List size: " + activatedList.size() + ", has activated size : " + activatedList.size());

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (NewsAlert model : activatedList) {
            int id = model.getId();
            String currencyCode = model.getCurrencyCode();
            long startTime = model.getStartTime();
            long parentInterval = interval24Hour;
            // Each enabled alert gets a daily parent alarm, and setAlarm_NEWS_PARENT also sets
            // that alert's child alarm.
            setAlarm_NEWS_PARENT(alarmManager, id, currencyCode, startTime, parentInterval);
        }
    }

    private void onActionSetNewsAlert(Bundle extras) {
        // A missing id reads as 0. If the database has no alert with that id, nothing is
        // scheduled.
        int id = extras.getInt("id");
        NewsAlert model = DbAdapter.getSingleInstance().fetchNewsAlert(id);
        if (model == null)
            return;

        // The currency code comes from the extras, not from the stored alert, and goes into the
        // new alarm intents.
        String currencyCode = extras.getString("currency_code");
        long startTime = model.getStartTime();
        Log.i("AlarmIS", "onActionSetNewsAlert: Code: " + currencyCode);
        Log.i("AlarmIS", "onActionSetNewsAlert: startTime: " + String.valueOf(startTime));
        int whichAlertFrequency = model.getAlertFrequency();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Parent alarms carry is_parent true, so their broadcast arrives here and re-arms both
        // parent and child. A missing flag reads as false, and then only the child alarm is set,
        // at the alert's stored frequency.
        boolean isParent = extras.getBoolean("is_parent");
        if (isParent) {
            long parentInterval = interval24Hour; // Day
            setAlarm_NEWS_PARENT(alarmManager, id, currencyCode, startTime, parentInterval);
        } else {
            long childInterval = NewsAlertUtils.convertFrequencyToLongInterval(whichAlertFrequency);
            setAlarm_NEWS_CHILD(alarmManager, id, currencyCode, startTime, childInterval);
        }
    }


    /**
     * PARENT Alarm
     **/


    private void setAlarm_NEWS_PARENT(AlarmManager alarmManager, int id, String currencyCode, long startTime, long interval) {
        // IsExisted PendingIntent ?
        final int PID = PRE_FIX_PID_PARENT + id;
        final int flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intentNewsParent = getIntentNewsParent(id, currencyCode);
        boolean isExisted = (PendingIntent.getBroadcast(this, PID, intentNewsParent, flag) != null);

        // Cancel current Alarm
        if (isExisted) {
            // From pending intent parent: because to cancel Alarm
            PendingIntent fromIntentParent = getPendingIntentNewsParent(id, currencyCode, true);
            alarmManager.cancel(fromIntentParent);
        }

        // This PendingIntent has the same request code, action and component as the one cancelled
        // above, so the new schedule takes the old one's place.
        PendingIntent fromIntentParent = getPendingIntentNewsParent(id, currencyCode, false);
        long nextStartTimeParent = getNextStartTime_PARENT(startTime, interval);
        Log.i("AlarmIS", "nextStartTime: parent " + String.valueOf(nextStartTimeParent));
        // Inexact repeating lets the system shift each delivery to batch it with other alarms, so
        // the parent fires around each daily start time rather than exactly on it.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                nextStartTimeParent,
                interval,
                fromIntentParent
        );

        // The child interval comes from the stored alert's frequency, so re-arming a parent also
        // refreshes the child schedule from the same startTime.
        long childInterval = NewsAlertUtils.convertFrequencyToLongInterval(DbAdapter.getSingleInstance().fetchNewsAlert(id).getAlertFrequency());
        setAlarm_NEWS_CHILD(alarmManager, id, currencyCode, startTime, childInterval);
    }

    private long getNextStartTime_PARENT(long startTime, long interval) {
        Calendar cNow = Calendar.getInstance();
        Calendar cStartTime = Calendar.getInstance();
        cStartTime.setTimeInMillis(startTime);

        // A start time still in the future is used as it is; a past one is moved forward by whole
        // intervals to the first point after now.
        long result = startTime;
        if (cStartTime.before(cNow)) {
            Log.d("AlarmIS", "cStartTime is before now");
            result = introspection_PARENT(cNow, cStartTime, interval);
        } else {
            Log.d("AlarmIS", "cStartTime is aflter now");
        }
        return result;
    }

    private long introspection_PARENT(Calendar cNow, Calendar cStartTime, long updateCycle) {
        // Example: start 08:00, now 14:00 and an interval of 24 h give dtime = 6 h, so the result
        // is now + 18 h, which is 08:00 tomorrow. When now sits exactly on a boundary, dtime is 0
        // and the result is a full interval later, never now.
        long dtime = (cNow.getTimeInMillis() - cStartTime.getTimeInMillis()) % updateCycle;
        return cNow.getTimeInMillis() + (updateCycle - dtime);
    }


    private PendingIntent getPendingIntentNewsParent(int id, String currencyCode, boolean isCanceledAlarm) {
        final int PID = PRE_FIX_PID_PARENT + id;
        final int flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intent = getIntentNewsParent(id, currencyCode);
        // Rebuilds the same PendingIntent that setAlarm_NEWS_PARENT schedules, so one helper
        // serves both for cancelling and for setting.
        return PendingIntent.getBroadcast(this, PID, intent, flag);
    }

    private Intent getIntentNewsParent(int id, String currencyCode) {
        // Explicit component: BootReceiver
        Bundle extras = new Bundle();
        // is_parent true makes the delivered alarm take the parent branch of onActionSetNewsAlert.
        extras.putBoolean("is_parent", true);
        extras.putInt("id", id);
        extras.putString("currency_code", currencyCode);

        // BootReceiver answers this action by queueing ACTION_SET_NEWS_ALARM back to this service.
        final Intent intent = new Intent(BootReceiver.ACTION_SET_NEWS_ALERT_SERVICE);
        final String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        // Extras play no part in PendingIntent matching. If a PendingIntent with this request
        // code, action and component already exists, getBroadcast returns that one with the extras
        // it was first created with.
        intent.putExtras(extras);
        return intent;
    }


    /**
     * CHILD Alarm
     **/

    private void setAlarm_NEWS_CHILD(AlarmManager alarmManager, int id, String currencyCode, long startTime, long interval) {
        // IsExisted PendingIntent ?
        final int PID = PRE_FIX_PID_CHILD + id;
        final int flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intentNewsChild = getIntentNewsChild(id, currencyCode);
        boolean isExisted = (PendingIntent.getBroadcast(this, PID, intentNewsChild, flag) != null);

        // Cancel current Alarm first
        if (isExisted) {
            // From pending intent child: because to cancel Alarm
            PendingIntent fromIntentChild = getPendingIntentNewsChild(id, currencyCode, true);
            alarmManager.cancel(fromIntentChild);
        }

        PendingIntent fromIntentChild = getPendingIntentNewsChild(id, currencyCode, false);
        // The child's first time is aligned with startTime in steps of the alert's frequency, not
        // the day.
        long nextStartTimeChild = getNextStartTime_CHILD(startTime, interval);
        Log.i("AlarmIS", "nextStartTime: child " + String.valueOf(nextStartTimeChild));

        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                nextStartTimeChild,
                interval,
                fromIntentChild
        );

    }

    private long getNextStartTime_CHILD(long startTime, long interval) {
        Calendar cNow = Calendar.getInstance();
        Calendar cStartTime = Calendar.getInstance();
        cStartTime.setTimeInMillis(startTime);

        long now = cNow.getTimeInMillis();
        long timeStart;
        if (cStartTime.before(cNow)) {
            Log.d("AlarmIS", "cStartTime is before now");
            timeStart = cStartTime.getTimeInMillis();
        } else {
            Log.d("AlarmIS", "cStartTime is after now");
            // A future start time is moved back one day, so the child keeps its phase with
            // startTime but can fire before startTime arrives. Example: interval 1 h, start 10:30
            // today, now 09:10; the anchor is 10:30 yesterday, now - anchor is 22 h 40 min, dtime
            // is 40 min, and the result is 09:30.
            timeStart = cStartTime.getTimeInMillis() - interval24Hour;
        }

        // The result is the first anchor + k × interval after now. A start time more than a day
        // ahead leaves now - anchor negative, and the result then lies more than one interval
        // ahead.
        long dtime = ((now - (timeStart)) % interval);
        return now + (interval - dtime);
    }


    private PendingIntent getPendingIntentNewsChild(int id, String currencyCode, boolean isCanceledAlarm) {
        int PID = PRE_FIX_PID_CHILD + id;
        int flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intent = getIntentNewsChild(id, currencyCode);
        return PendingIntent.getBroadcast(this, PID, intent, flag);
    }

    private Intent getIntentNewsChild(int id, String currencyCode) {
        // Explicit component: BootReceiver
        Bundle extras = new Bundle();
        extras.putString("currency_code", currencyCode);
        extras.putInt("id", id);

        // BootReceiver passes this action on to the news alert service with the id and currency
        // code; no is_parent extra is set here.
        final Intent intent = new Intent(BootReceiver.ACTION_CHECK_NEWS_SERVICE);
        final String packageName = getPackageName();
        intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
        intent.putExtras(extras);
        return intent;
    }


    /**
     * HANDLE ACTION CANCEL
     **/

    private void onActionCancelNewsAlert(Bundle extras) {
        if (extras == null)
            return;

        int id = extras.getInt("id");
        String currencyCode = extras.getString("currency_code");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Is pending intent parrent existed ?
        int PID = PRE_FIX_PID_PARENT + id;
        int flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intentNewsParent = getIntentNewsParent(PID, currencyCode);
        boolean isExisted = (PendingIntent.getBroadcast(this, PID, intentNewsParent, flag) != null);
        // Cancel parrent alarm
        if (isExisted) {
            // From pending intent parent: because to cancel Alarm
            PendingIntent fromIntentParent = getPendingIntentNewsParent(id, currencyCode, true);
            // Parent and then child are cancelled through PendingIntents rebuilt by the same
            // helpers that scheduled them, so they match on request code, action and component.
            alarmManager.cancel(fromIntentParent);
        }

        // Is pending intent child existed ?
        PID = PRE_FIX_PID_CHILD + id;
        flag = PendingIntent.FLAG_IMMUTABLE;
        Intent intentNewsChild = getIntentNewsChild(PID, currencyCode);
        isExisted = (PendingIntent.getBroadcast(this, PID, intentNewsChild, flag) != null);
        // Cancel child alarm
        if (isExisted) {
            PendingIntent fromIntentChild = getPendingIntentNewsChild(id, currencyCode, true);
            alarmManager.cancel(fromIntentChild);
        }
    }


}
