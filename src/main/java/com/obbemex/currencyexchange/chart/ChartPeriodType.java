package com.obbemex.currencyexchange.chart;

/**
 * The six chart periods. The custom value is the chart tab index (0 is 1d through to 5 for 5y),
 * which also picks the broadcast action, the file-name key and the cache file of the period.
 */
public enum ChartPeriodType {
    ONE_DAY(0),
    FIVE_DAYS(1),
    ONE_MONTH(2),
    THREE_MONTHS(3),
    ONE_YEAR(4),
    ALL_DAYS(5);

    private int customValue;

    ChartPeriodType(int customValue) {
        this.customValue = customValue;
    }

    public int getCustomValue() {
        return customValue;
    }
}
