// Stand-in for MPAndroidChart's CandleEntry (not served by any registry here): a candle, placed
// at the middle of its shadow like the real one.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float shadowHigh;
    private final float shadowLow;
    private final float open;
    private final float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }
}
