package com.obbemex.currencyexchange.chart;

/**
 * One point of a chart: the rate ("last") at a time in epoch milliseconds. Gson writes and reads
 * the cache file through these field names.
 */
public class HistTradeRecord {

    private float last;
    private long time;

    public HistTradeRecord(float last, long time) {
        this.last = last;
        this.time = time;
    }

    public float getLast() {
        return last;
    }

    public void setLast(float last) {
        this.last = last;
    }

    public long getTime() {
        return time;
    }
}
