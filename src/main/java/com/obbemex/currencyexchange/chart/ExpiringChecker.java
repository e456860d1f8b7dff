/*
 * Decides whether a cached chart file is stale, using its last-modified time and a freshness
 * window for each chart period. Windows are in milliseconds: one minute for one and five days,
 * five minutes for one and three months, and twelve hours for one year and all time. A switch maps
 * each ChartPeriodType onto the nested enum.
 */
package com.obbemex.currencyexchange.chart;

import java.io.File;

public class ExpiringChecker {

    private static long RATE_EXPIRE_LONG = 1 * 60 * 1000;

    private static long CHART_EXPIRE_THREE_MONTH_LONG = 5 * 60 * 1000;
    private static long CHART_EXPIRE_ONE_MONTH_LONG = 5 * 60 * 1000;
    private static long CHART_EXPIRE_FIVE_DAY_LONG = 1 * 60 * 1000;

    private static long CHART_EXPIRE_ONE_DAY_LONG = 1 * 60 * 1000;


    public static long CHART_EXPIRE_ONE_YEAR_LONG = 12 * 60 * 60 * 1000;
    public static long CHART_EXPIRE_All_TIME_LONG = 12 * 60 * 60 * 1000;



    public enum ChartExpiredTimePeriod {

        ONE_DAY (CHART_EXPIRE_ONE_DAY_LONG),
        FIVE_DAY (CHART_EXPIRE_FIVE_DAY_LONG),
        ONE_MONTH (CHART_EXPIRE_ONE_MONTH_LONG),
        THREE_MONTH (CHART_EXPIRE_THREE_MONTH_LONG),
        ONE_YEAR (CHART_EXPIRE_ONE_YEAR_LONG),
        All_TIME (CHART_EXPIRE_All_TIME_LONG);

        long duePeriod;

        ChartExpiredTimePeriod(long duePeriod) {
            this.duePeriod = duePeriod;
        }


        public long getDuePeriod() {
            return duePeriod;
        }
    }

    public static boolean isExpiredChart(ChartPeriodType chartPeriodType, File file) {
        // A null or absent file always counts as expired.
        if (file == null) {
            return true;
        }

        if(!file.exists()) {
            return  true;
        }

        long lastModified = file.lastModified();

        // Any period not matched below leaves the window at 0, so the file is fresh only if it is
        // stamped later than now.
        long duePeriod = 0;
        switch (chartPeriodType) {
            case ONE_DAY:
                duePeriod = ChartExpiredTimePeriod.ONE_DAY.getDuePeriod();
                break;
            case FIVE_DAYS:
                duePeriod = ChartExpiredTimePeriod.FIVE_DAY.getDuePeriod();
                break;
            case ONE_MONTH:
                duePeriod = ChartExpiredTimePeriod.ONE_MONTH.getDuePeriod();
                break;
            case THREE_MONTHS:
                duePeriod = ChartExpiredTimePeriod.THREE_MONTH.getDuePeriod();
                break;
            case ONE_YEAR:
                duePeriod = ChartExpiredTimePeriod.ONE_YEAR.getDuePeriod();
                break;
            case ALL_DAYS:
                duePeriod = ChartExpiredTimePeriod.All_TIME.getDuePeriod();
                break;
        }

        // The file is fresh while it was modified within the window. With ONE_MONTH's 300000 ms, a
        // file written 240000 ms ago gives lastModified > now - 300000, so the result is false; a
        // file written six minutes ago is expired.
        if (lastModified > (System.currentTimeMillis() - duePeriod)) {
            return false;
        }
        return true;
    }
}
