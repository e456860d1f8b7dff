/*
 * Turns a chart period and a currency pair into the chart server's query URL. One and five days
 * use the template with interval=5, and the other periods use the plain template with a month
 * count. Any period not listed falls back to one month.
 */
package com.obbemex.currencyexchange.chart;

import java.util.Locale;

public class UrlBuilder {
    /** The chart server; the system property currencyexchange.charts.url points it elsewhere. */
    private String API_BASE = System.getProperty("currencyexchange.charts.url", "https://charts.example/fcharts");
    /**
     * The templates are built once per instance from the base, so changing the property affects
     * only builders created afterwards.
     */
    private String API_MINUTES = API_BASE + "?pair=%s_%s&interval=5&period=%s";
    private String API_DAYS = API_BASE + "?pair=%s_%s&period=%s";

    private ChartPeriodType type;
    private String currencyFrom;
    private String currencyTo;

    public UrlBuilder(ChartPeriodType type, String currencyFrom, String currencyTo) {
        this.type = type;
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
    }

    public String build() {
        switch (type) {
            case ONE_DAY:
                // For example, USD and EUR give the base followed by
                // ?pair=USD_EUR&interval=5&period=1D; the codes go in unencoded.
                return String.format(Locale.US, API_MINUTES, currencyFrom, currencyTo, "1D");
            case ONE_MONTH:
                return String.format(Locale.US, API_DAYS, currencyFrom, currencyTo, "1M");
            case THREE_MONTHS:
                return String.format(Locale.US, API_DAYS, currencyFrom, currencyTo, "3M");
            case FIVE_DAYS:
                return String.format(Locale.US, API_MINUTES, currencyFrom, currencyTo, "5D");
            case ONE_YEAR:
                return String.format(Locale.US, API_DAYS, currencyFrom, currencyTo, "12M");
            case ALL_DAYS:
                return String.format(Locale.US, API_DAYS, currencyFrom, currencyTo, "60M");
            default:
                return String.format(Locale.US, API_DAYS, currencyFrom, currencyTo, "1M");
        }
    }
}
