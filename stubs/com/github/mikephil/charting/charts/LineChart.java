// Stand-in for MPAndroidChart's LineChart (not served by any registry here): keeps the data and
// settings it is given, draws each data set as a plain polyline (or the no-data text when empty)
// and, on touch, highlights the nearest entry and draws the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Keeps the chart's data and settings, draws each data set as a plain line, and highlights the
 * entry nearest in x on a press or drag. MPAndroidChart's LineChart also draws axes, grid lines,
 * legend, description and value circles; here the axes, legend and description are kept but never
 * drawn.
 */
public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private MarkerView marker;
    private boolean drawMarkers = true;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private Highlight highlight;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    // value bounds of the current data, set by computeBounds
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    /** Removes the data (and any highlight) and redraws. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Scaling and pinch zoom are stored but never used: this chart does not zoom on touch, unlike
     * MPAndroidChart, which scales on pinch and drag when these are enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /**
     * Without data or with touch disabled the event is not handled. A press or drag highlights the
     * entry nearest in x, when highlighting is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && computeBounds()) {
            highlight = nearestEntry(event.getX());
            invalidate();
        }
        return true;
    }

    private Highlight nearestEntry(float touchX) {
        Highlight nearest = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            ILineDataSet set = data.getDataSets().get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float distance = Math.abs(pixelX(e.getX()) - touchX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    nearest = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !computeBounds()) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            path.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(pixelX(e.getX()), pixelY(e.getY()));
                } else {
                    path.lineTo(pixelX(e.getX()), pixelY(e.getY()));
                }
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
        }
        if (marker != null && drawMarkers && highlight != null && data.isHighlightEnabled()) {
            int index = highlight.getDataSetIndex();
            if (index < data.getDataSets().size()) {
                ILineDataSet set = data.getDataSets().get(index);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (e.getX() == highlight.getX()) {
                        marker.refreshContent(e, highlight);
                        marker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
                        break;
                    }
                }
            }
        }
    }

    /** Sets the value bounds from the data; false when there is no entry. */
    private boolean computeBounds() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                any = true;
            }
        }
        return any;
    }

    private float pixelX(float x) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return xMax == xMin ? left + width / 2f : left + (x - xMin) / (xMax - xMin) * width;
    }

    private float pixelY(float y) {
        float top = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return yMax == yMin ? top + height / 2f : top + (yMax - y) / (yMax - yMin) * height;
    }
}
