package com.obbemex.library.openexchange.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OpenExchangeUtils {

    /**
     * The API's date form, YYYY-MM-DD, of a time in epoch milliseconds (UTC, as the API's days
     * are).
     */
    public static String toStringDate(long epochMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochMillis));
    }
}
