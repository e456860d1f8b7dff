/*
 * Date helpers that build a UTC calendar: one formats a millisecond timestamp as a full localized
 * date, two build elapsed-time strings between a timestamp and now, and one wraps millis in a
 * Date. Both pastTime variants split the difference into days, hours and minutes. The titled one
 * returns a labelled breakdown, and the other falls back to the full date once a whole day has
 * passed.
 */
package com.obbemex.currencyexchange.utils;

import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarManager {

    public static final String LOCATION_ID = "UTC";

    public static String convertNewsTime(long iTime) {
        String strDate;
        // The calendar only round-trips the millis; the DateFormat formats with its own default
        // time zone, not UTC.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        Date myDate;
        try {
            cal.setTime(new Date(iTime));
            myDate = cal.getTime();
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
            strDate = dateFormatter.format(myDate);
        }
        catch (Exception e) {
            // Any exception while formatting gives an empty string.
            strDate = "";

            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * strDate is overwritten before it is read, so the argument has no effect. iTime is an int
     * widened to millis; the result equals iTime, or 0 if an exception is caught.
     */
    public static long convertToTime(String strDate, int iTime, String title) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        Date pubDate;
        try {
            cal.setTime(new Date(iTime));

            // Called only for its log output; the returned string is discarded.
            pastTime(iTime, title);

            pubDate = cal.getTime();
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
            strDate = dateFormatter.format(pubDate);

            Log.d("TimeStamp: ", "pubDate: " + strDate);
            return cal.getTimeInMillis();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return 0;
    }

    public static String pastTime(long millis) {
        Calendar calTo = Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        Date startDate = new Date(millis);

        Calendar calFrom = Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        calFrom.setTime(startDate);

        long differenceMillis = calTo.getTimeInMillis() - calFrom.getTimeInMillis();

        long differenceDate = differenceMillis;
        // Example: a 90-minute difference gives 0 days, 1 hour and 30 minutes.
        long days = differenceDate / (60 * 60 * 1000 * 24);
        differenceDate = differenceDate % (60 * 60 * 1000 * 24);
        long hours = differenceDate / (60 * 60 * 1000);
        differenceDate = differenceDate % (60 * 60 * 1000);
        long minutes = differenceDate / (60 * 1000);
        differenceDate = differenceDate % (60 * 1000);
        long second = differenceDate / 1000;

        String ago = "";
        // Only days and hours shape the result. Under 24 hours, 5h40m gives " 5 hours ago" with a
        // leading space; 24 hours or more gives the full date. A future timestamp makes the
        // difference negative, so it takes this else branch with a negative hour count.
        if (days > 0)  {
            ago = convertNewsTime(millis);
        }
        else {
            ago = String.format(" %d hours", hours);
            ago = ago + " ago";
        }
        return ago;
    }

    public static String pastTime(long millis, String title) {
        Calendar calTo = Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        Date startDate = new Date(millis);

        Calendar calFrom =
                Calendar.getInstance(TimeZone.getTimeZone(CalendarManager.LOCATION_ID));
        calFrom.setTime(startDate);

        long differenceMillis = calTo.getTimeInMillis() - calFrom.getTimeInMillis();

        long differenceDate = differenceMillis;
        long days = differenceDate / (60 * 60 * 1000 * 24);
        differenceDate = differenceDate % (60 * 60 * 1000 * 24);
        long hours = differenceDate / (60 * 60 * 1000);
        differenceDate = differenceDate % (60 * 60 * 1000);
        long minutes = differenceDate / (60 * 1000);
        differenceDate = differenceDate % (60 * 1000);
        long second = differenceDate / 1000;

        System.out.printf(
                "differenceDate: %d days, %d hours, %d minutes, %d seconds%n",
                days, hours, minutes, second);


        String ago = "";
        if (days > 0)  {
            // Example: 1 day, 2 hours and 5 minutes with title "Updated" gives "Updated: 1 days, 2
            // hour(s), 5 minute(s)".
            ago = title + ": " + String.format("%d days, %d hour(s), %d minute(s)", days, hours, minutes);
        }
        else {
            ago = title + ": " + String.format(" %d hour(s), %d minute(s)", hours, minutes);
        }

        Log.d("TimeStamp: ", "diff: " + ago);
        return ago;
    }


    public static Date convertToDate(long millis) {
        return new Date(millis);
    }


}
