/*
 * A chart marker with two text rows, shown over the highlighted point. For entries that are not
 * candles, refreshContent puts the header plus the highlighted value, formatted to the set decimal
 * count, in the second row. The x label looked up in xData goes in the first row. Header, decimals
 * and xData are read on each refresh.
 */
package com.obbemex.currencyexchange.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.obbemex.currencyexchange.R;

import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    private String header;

    private final static String PATTERN = "%1$s";


    private TextView tvContent_ROW_1;
    private TextView tvContent_ROW_2;

    private List<String> xData;
    private int decimals;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent_ROW_1 = (TextView)findViewById(R.id.tv_content_row_1);
        tvContent_ROW_2 = (TextView)findViewById(R.id.tv_content_row_2);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setXData(List<String> xData) {
        this.xData = xData;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

        } else {
            String valueFormed = String.format(Locale.getDefault(), PATTERN, FormatUtils.formatNumber(highlight.getY(), decimals));
            String completeText = header + valueFormed;
            tvContent_ROW_2.setText(completeText);

            // The x value is truncated to an index into xData, so x 3.7 reads label 3. An index
            // past the end of the list leaves the first row unchanged.
            Float indexPosition = new Float(highlight.getX());
            if (xData != null) {
                if (xData.size() > indexPosition.intValue()) {
                    String valuex = xData.get(indexPosition.intValue());
                    tvContent_ROW_1.setText(valuex);
                }
            }
        }

        // Called last so the marker re-measures and lays out with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and puts its bottom edge on it; a 120 by
        // 40 view is shifted by (-60, -40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
