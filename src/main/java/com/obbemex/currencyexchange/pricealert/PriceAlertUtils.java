package com.obbemex.currencyexchange.pricealert;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SystemObject;

/**
 * Static helpers for the auto-update flag. It is stored as an int in the system table and as a
 * boolean preference.
 */
public class PriceAlertUtils {

    public static final int INTENT_REQUEST_CODE = 987630000;

    /**
     * To return value of auto_update from table system
     * @param context
     * @return true/false
     */
    public static boolean isAutoUpdate(Context context) {

        // The table stores 1 for on. Any other value reads as off.
        if (getSystemObject().getIsAutoUpdate() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To return boolean value of auto_update from preferences
     * @param context
     * @return true/false
     */
    public static boolean isAutoUpdateOnPreferences(Context context) {
        // Defaults to on when the preference has never been written.
        return getSharedPreferences(context).getBoolean("sp_key_update_frequency_on_off", true);
    }

    /**
     * To sync AutoUpdate state with value in the preferences
     * @param context : application context
     */
    public static void syncAutoUpdateFlag(Context context) {

        // The preference is the source. The table copy is overwritten with 1 or 0 to match it.
        int iSet = (PriceAlertUtils.isAutoUpdateOnPreferences(context))
                ? 1
                : 0;

        SystemObject object = getSystemObject();
        object.setIsAutoUpdate(iSet);
        // Each call fetches a fresh system object and writes it back to the database.
        object.update();
    }

    /**
     * Get system object information
     * @return A system object information
     */
    public static SystemObject getSystemObject() {
        return DbAdapter.getSingleInstance().fetchSystemObjectInfo();
    }

    /**
     * To obtain the default SharedPreferences object for accessing
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AlarmManager getAlarmManager(Context context) {
        // The cast is needed because getSystemService returns Object.
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }
}
