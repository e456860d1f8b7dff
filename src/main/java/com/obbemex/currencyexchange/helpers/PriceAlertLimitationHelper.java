/*
 * Counts price alerts in the default SharedPreferences and caps the count at 3. increase() and
 * decrease() keep the stored value within 0 to 3, and isLimit() reports when it has reached 3.
 * Every instance reads the same stored value, so the count lasts across restarts.
 */
package com.obbemex.currencyexchange.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PriceAlertLimitationHelper {
    public static final String KEY_SP_ALERT_LIMIT_NUMBER = "";
    private Context context;

    private SharedPreferences sp;


    public PriceAlertLimitationHelper(Context context) {

        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PriceAlertLimitationHelper newInstance(Context context) {
        return new PriceAlertLimitationHelper(context);
    }

    public boolean isLimit() {

        int count = getCount();
        if (count >= 3)
            return true;

        return false;
    }

    public void increase() {

        int count = getCount();
        // At 3 the call does nothing. For example, an increase from 2 stores 3, and a further
        // increase leaves it at 3.
        if (count >= 3)
            return;

        count ++;

        setNumber(count);
    }

    public void decrease() {

        int count = getCount();
        // Stops at 0 so that the stored count never goes negative.
        if (count == 0)
            return;

        count --;

        setNumber(count);
    }

    private int getCount() {
        return sp.getInt(KEY_SP_ALERT_LIMIT_NUMBER, 0);
    }

    private void setNumber(int number) {
        // commit() writes to storage before returning.
        sp.edit().putInt(KEY_SP_ALERT_LIMIT_NUMBER, number).commit();
    }

}
