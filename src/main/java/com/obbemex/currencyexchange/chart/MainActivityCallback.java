/*
 * Host contract for reading and setting the chart position, pair and theme.
 */
package com.obbemex.currencyexchange.chart;

public interface MainActivityCallback {
    void setChartPosition(int position);
    int getChartPosition();

    String getSymbolPair();

    boolean isLightTheme();
}
