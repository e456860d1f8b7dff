package com.obbemex.currencyexchange.chart;

/**
 * What a chart cache task works on: the pair, the period and, for a save, the Gson JSON of the
 * records (null for a load).
 */
public class ChartSetHolder {

    private String content;
    private String from;
    private String to;
    private ChartPeriodType chartPeriodType;

    public ChartSetHolder(String content, String from, String to, ChartPeriodType chartPeriodType) {
        this.content = content;
        this.from = from;
        this.to = to;
        this.chartPeriodType = chartPeriodType;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChartPeriodType getChartPeriodType() {
        return chartPeriodType;
    }
}
