/*
 * Locale-aware formatting and parsing of chart numbers, plus the date pattern used for each chart
 * period.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.Locale;

public class FormatUtils {

    private final static String chartDateFormat = "dd/MM/yyyy - hh:mm a";

    private final static String widget_date_time_format = "dd MMM hh:mm a";
    private final static String widget_time_format = "hh:mm a";

    public static String formatNumber(double value, int decimalCount) {
        // Uses default-locale grouping and separators with exactly decimalCount fraction digits:
        // 1234.5 with 2 gives 1,234.50 in a US locale.
        DecimalFormat DF = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
        DF.setMaximumFractionDigits(decimalCount);
        DF.setMinimumFractionDigits(decimalCount);
        return DF.format(value);
    }

    public static String formatNumberPercentage(double value, int decimalCount) {
        DecimalFormat DF = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
        // Keeps at most two fraction digits and drops trailing zeros: 3.456 gives 3.46 and 3.5
        // gives 3.5.
        DF.setMaximumFractionDigits(2);
        return DF.format(value);
    }

    public static String formatNumberPercentageFixed(double value, int decimalCount) {
        DecimalFormat DF = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
        DF.setMaximumFractionDigits(decimalCount);
        DF.setMinimumFractionDigits(decimalCount);
        return DF.format(value);
    }

    /**
     * Parses the longest leading number in the default locale and returns a Long or Double, so
     * 12.5abc gives 12.5 in a US locale. Any failure, including a null string, yields Integer 0.
     */
    public static Number valueParser(int decimal, String str) {
        try {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
            df.setMaximumFractionDigits(decimal);
            df.setMinimumFractionDigits(decimal);
            return df.parse(str);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String getDateTimeFormat(Context context, ChartPeriodType chartPeriodType) {
        // Patterns use SimpleDateFormat letters. One day shows 12-hour clock time, five days to
        // three months show day/month, and any other period falls back to the full date.
        String format = "dd/MM/yyyy";
        switch (chartPeriodType) {
            case THREE_MONTHS:
                format = "dd/MM";
                break;
            case ONE_MONTH:
                format = "dd/MM";
                break;
            case FIVE_DAYS:
                format =  "dd/MM";
                break;
            case ONE_DAY:
                format =  "hh:mm a";
                break;
        }
        return format;
    }
}
