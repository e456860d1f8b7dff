/*
 * Turns a stored alert frequency code into an alarm interval, an enum and a display label, and
 * formats an alert's start time and flag drawable for the list rows. The interval and label
 * methods both go through convertFrequencyToType first, so an unknown code falls back to daily in
 * both. Two factory methods build preset alerts starting at 8:00 today. A shared-preferences flag
 * records whether an alert has been added before.
 */
package com.obbemex.currencyexchange.newsalert;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.newsalert.NewsAlert.AlertFreq;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewsAlertUtils {

    private static final String KEY_IS_ADDED_NEWS_ALERT_BEFORE = "is_added_news_alert";

    /**
     * The code is converted to its enum first, and the interval starts as one day before being
     * replaced by the matching hour or minute constant; for example, code 4 gives HOURLY_3, which
     * is 3 × INTERVAL_HOUR or 10,800,000 ms.
     */
    public static long convertFrequencyToLongInterval(int freq) {
        NewsAlert.AlertFreq alertFreqType = convertFrequencyToType(freq);

        long interval = AlarmManager.INTERVAL_DAY;

        switch (alertFreqType) {
            case HOURLY:
                interval = AlarmManager.INTERVAL_HOUR;
                break;
            case HOURLY_12:
                interval = AlarmManager.INTERVAL_HOUR * 12;
                break;
            case HOURLY_6:
                interval = AlarmManager.INTERVAL_HOUR * 6;
                break;
            case HOURLY_3:
                interval = AlarmManager.INTERVAL_HOUR * 3;
                break;
            case MIN_30:
                interval = AlarmManager.INTERVAL_HALF_HOUR;
                break;
            case MIN_15:
                interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                break;
            case TEST:
                interval = 1000 * 10;
                break;
            default:
                break;
        }

        return interval;
    }

    /**
     * Codes 0 to 6 map in the order below; any other value, negatives included, maps to DAILY, the
     * same result as code 1.
     */
    public static AlertFreq convertFrequencyToType(int freq) {
        AlertFreq alertFreqType;

        switch (freq) {
            case 0:
                alertFreqType = AlertFreq.HOURLY;
                break;
            case 1:
                alertFreqType = AlertFreq.DAILY;
                break;
            case 2:
                alertFreqType = AlertFreq.HOURLY_12;
                break;
            case 3:
                alertFreqType = AlertFreq.HOURLY_6;
                break;
            case 4:
                alertFreqType = AlertFreq.HOURLY_3;
                break;
            case 5:
                alertFreqType = AlertFreq.MIN_30;
                break;
            case 6:
                alertFreqType = AlertFreq.MIN_15;
                break;

            default:
                alertFreqType = AlertFreq.DAILY;
                break;
        }

        return alertFreqType;
    }

    /**
     * Shares the code-to-enum mapping with the interval method, so an unknown code is labelled as
     * daily; the "-" text remains only for an enum value that has no case here.
     */
    public static String intervalToString(Context context, int alertFreqType) {
        AlertFreq type = convertFrequencyToType(alertFreqType);

        String freqText = "-";

        switch (type) {
            case HOURLY:
                freqText = context.getResources().getString(R.string.hourly);
                break;
            case DAILY:
                freqText = context.getResources().getString(R.string.daily);
                break;
            case HOURLY_12:
                freqText = context.getResources().getString(R.string.hourly_12);
                break;
            case HOURLY_6:
                freqText = context.getResources().getString(R.string.hourly_6);
                break;
            case HOURLY_3:
                freqText = context.getResources().getString(R.string.hourly_3);
                break;
            case MIN_30:
                freqText = context.getResources().getString(R.string.minutes_30);
                break;
            case MIN_15:
                freqText = context.getResources().getString(R.string.minutes_15);
                break;
            default:
                break;
        }

        return freqText;
    }

    public static int getFlagResourcesId(Context context, String currencyCode) {
        // For example, "USD" becomes "flag_usd"; Locale.US keeps the lower-casing free of locale
        // rules such as the Turkish dotless i, getIdentifier returns 0 when no drawable of that
        // name exists, and a null code throws here.
        String source = "flag_" + currencyCode.toLowerCase(Locale.US);
        return context.getResources().getIdentifier(source, "drawable", context.getPackageName());
    }

    /**
     * Reads the hour and minute in the device's default time zone and builds a 12-hour style text.
     */
    public static String startTimeToString(long startTimeTmp) {
        Date date = new Date(startTimeTmp);

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Both parts are padded to two digits before the 12-hour shift below; for example, 9:05
        // gives "09:05 am".
        String h = hour < 10 ? "0" + hour : (hour + "");
        String m = minute < 10 ? "0" + minute : (minute + "");
        String am = hour < 12 ? "am" : "pm";

        // Only hours 13 to 23 are shifted, and the shifted hour is not padded: 14:05 gives "2:05
        // pm", 12:30 stays "12:30 pm", and 0:30 gives "00:30 am".
        if (hour > 12) {
            h = (hour - 12) + "";
        }

        return h + ":" + m + " " + am;
    }

    /**
     * Matches case-insensitively against Constants.listMetal and stops at the first hit; returns
     * false when no entry matches, including for an empty list.
     */
    public static boolean isMetalCurrency(String currency) {
        boolean isMetalCurrency = false;

        for (String str : Constants.listMetal) {
            if (str.equalsIgnoreCase(currency)) {
                isMetalCurrency = true;
                break;
            }
        }

        return isMetalCurrency;
    }

    public static NewsAlert getDefaultNewsAlert(String currencyCode) {
        NewsAlert alert = new NewsAlert();

        alert.setCurrencyCode(currencyCode);

        // 8:00 AM
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are set, so the date stays today and the seconds and
        // milliseconds keep their current values.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);

        alert.setStartTime(calendar.getTime().getTime());
        // daily
        alert.setAlertFrequency(NewsAlert.M_DAILY);
        alert.setIsEnabled(NewsAlert.ENABLED);

        return alert;
    }

    /**
     * Builds the same alert as getDefaultNewsAlert except that the frequency is every three hours.
     */
    public static NewsAlert generateDefaultNewsAlert(String currencyCode) {

        NewsAlert alert = new NewsAlert();

        alert.setCurrencyCode(currencyCode);

        // 8:00 AM
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);

        alert.setStartTime(calendar.getTime().getTime());
        // every 3 hours
        alert.setAlertFrequency(NewsAlert.M_HOURLY_3);
        alert.setIsEnabled(NewsAlert.ENABLED);

        return alert;
    }

    /**
     * Returns false until setAddedNewsBefore has stored a value under the key.
     */
    public static boolean isAddedNewBefore(SharedPreferences sp){
        return sp.getBoolean(KEY_IS_ADDED_NEWS_ALERT_BEFORE, false);
    }

    public static void setAddedNewsBefore(SharedPreferences sp, boolean setResult){
        // commit writes synchronously and blocks the calling thread until the preferences are
        // saved; its boolean result is ignored.
        sp.edit().putBoolean(KEY_IS_ADDED_NEWS_ALERT_BEFORE, setResult).commit();
    }

    /**
     * Compares against the raw code, so only M_DAILY's own value counts, even though
     * convertFrequencyToType also treats unknown codes as daily.
     */
    public static boolean isFrequencyDaily(int freq) {
        return NewsAlert.M_DAILY == freq;
    }

}
