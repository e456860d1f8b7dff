/*
 * Shows one currency pair's rate history as a line chart for the period in chartPeriodType, which
 * a subclass sets before initLineChart and onResume read it. updateChart picks the source. A
 * cached chart file that exists and has not expired is read through loadChartFromStorage into
 * offlineCallback. Otherwise downloadOnlineChart pulls fresh records into callbackOnline, which
 * caches them and then draws them. drawChart refills the shared xData label list and yData record
 * list, which the axis formatter and marker view read by entry index. The pair always comes from
 * default shared preferences, falling back to SGD and USD.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.obbemex.currencyexchange.chart.BroadcastUtils;
import com.obbemex.currencyexchange.chart.ChartFileBuilder;
import com.obbemex.currencyexchange.chart.ChartPeriodType;
import com.obbemex.currencyexchange.chart.ChartSetHolder;
import com.obbemex.currencyexchange.chart.ExpiringChecker;
import com.obbemex.currencyexchange.chart.FormatUtils;
import com.obbemex.currencyexchange.chart.HistTradeRecord;
import com.obbemex.currencyexchange.chart.LoadChartDataAsync;
import com.obbemex.currencyexchange.chart.MainActivityCallback;
import com.obbemex.currencyexchange.chart.MyMarkerView;
import com.obbemex.currencyexchange.chart.PullChartHelper;
import com.obbemex.currencyexchange.chart.SaveChartDataAsync;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SystemObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Time labels, one per drawn entry, in the same order as yData. This same list instance goes
     * to the marker view in initLineChart, so drawChart clears and refills it instead of assigning
     * a new list.
     */
    protected List<String> xData;
    protected List<HistTradeRecord> yData;
    protected LineChart chart;
    protected ChartPeriodType chartPeriodType;
    protected SharedPreferences sp;
    /**
     * Decimal places read from the stored system settings in onViewCreated and passed on to the
     * marker view.
     */
    protected int decimals;
    protected MainActivityCallback mainActivityCallback;
    protected Button btnActionView;
    protected ImageView ivChart;
    protected ProgressBar pb;
    protected MyMarkerView markerView;
    protected View vIndicatorContainer;

    /**
     * Turns an x value back into its time label: entry i sits at x = i, so the float is truncated
     * to an index. The first and last labels are blanked, e.g. with 5 points indexes 0 and 4
     * return "" and only 1 to 3 show text. An index outside xData throws, the exception is caught,
     * and the result stays "".
     */
    protected IAxisValueFormatter iAxisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float v, AxisBase axisBase) {
            String result = "";
            try {
                int index = (new Float(v)).intValue();
                if (0 == index)
                    return "";

                if (index == (xData.size() - 1))
                    return "";

                result = xData.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * Shows the highlight and marker only while a finger is down: ACTION_DOWN or a hover move
     * turns them on, ACTION_UP turns them off, and the event then goes to the chart's own handler.
     * If reaching the line data throws, for example before any data is set, the event is reported
     * as not handled.
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                try {
                    chart.setDrawMarkers(false);
                    chart.getLineData().setHighlightEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                try {
                    chart.setDrawMarkers(true);
                    chart.getLineData().setHighlightEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return chart.onTouchEvent(motionEvent);
        }
    };

    /**
     * Takes the records from a network pull. A null or empty list only clears the chart; otherwise
     * the records are handed to the cache first and then drawn. An error only hides the progress
     * bar and leaves the current chart as it was.
     */
    protected PullChartHelper.Callback callbackOnline = new PullChartHelper.Callback() {
        @Override
        public void result(List<HistTradeRecord> chartResult) {
            try {
                if (null == chartResult || chartResult.size() == 0) {
                    hideProgressbar();
                    notChart();
                    return;
                }

                save(chartResult);
                drawChart(chartResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(Exception error) {
            try {
                hideProgressbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes the records read back from the cache file: a non-empty list is drawn and a null or
     * empty one clears the chart, the same for every period type.
     */
    protected LoadChartDataAsync.Callback offlineCallback = new LoadChartDataAsync.Callback() {
        @Override
        public void result(List<HistTradeRecord> result) {
            try {
                if (chartPeriodType == ChartPeriodType.ONE_DAY) {
                    if (null != result && result.size() > 0) {
                        drawChart(result);
                    } else {
                        notChart();
                    }
                } else {
                    if (null != result && result.size() > 0) {
                        drawChart(result);
                    } else {
                        notChart();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the landscape chart only while "key_chart_onclick" is true. The flag is set to false
     * before the activity starts, so further taps do nothing until something sets it back. The tab
     * index passed is this fragment's period value.
     */
    @Override
    public void onClick(View view) {
        boolean isChartOnClick = sp.getBoolean("key_chart_onclick", true);
        switch (view.getId()) {
            case R.id.btn_action_view:
                if (isChartOnClick) {
                    Intent intent = new Intent(getActivity(), LandscapeChartViewActivity.class);
                    intent.putExtra("key_tab_index", chartPeriodType.getCustomValue());
                    sp.edit().putBoolean("key_chart_onclick", false).commit();//only one request
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chart_spec_v, container, false);
    }

    /**
     * Sets up sp, both data lists and decimals, which the chart methods read. It has to run before
     * initLineChart, which hands xData and decimals to the marker view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        xData = new ArrayList<>();
        yData = new ArrayList<>();
        SystemObject so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
        decimals = so.getNumberOfDecimals();
        pb = view.findViewById(R.id.progress_bar);
        btnActionView = view.findViewById(R.id.btn_action_view);
        btnActionView.setOnClickListener(this);
        vIndicatorContainer = view.findViewById(R.id.enlarge_chart_indicator_container);
    }

    /**
     * The host activity has to implement MainActivityCallback; any other host fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivityCallback = (MainActivityCallback) context;
    }

    /**
     * Refreshes only when the position the activity reports equals this fragment's period value;
     * fragments for other positions skip the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mainActivityCallback) {
            if (mainActivityCallback.getChartPosition() == chartPeriodType.getCustomValue())
                updateChart();
        }
    }

    public abstract String getChartName();

    protected void showProgressbar() {
        pb.setVisibility(View.VISIBLE);
    }

    protected void hideProgressbar() {
        pb.setVisibility(View.GONE);
    }

    /**
     * Finds the chart view and configures it. It reads decimals and shares xData with the marker,
     * so onViewCreated must already have run. Only the right axis shows values and zoom is off.
     * The label count depends on the period, e.g. six x labels for one day, five for five days and
     * four otherwise, with three y labels in each case.
     */
    protected void initLineChart(final View view) {
        chart = view.findViewById(R.id.chart);
        chart.setNoDataText("");
        markerView = new MyMarkerView(getActivity(), R.layout.line_chart_marker_view);
        markerView.setDecimals(decimals);
        markerView.setChartView(chart);
        markerView.setXData(xData);
        chart.setMarker(markerView);
        chart.setOnTouchListener(onTouchListener);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(true);
        int colorPrimary = ContextCompat.getColor(getActivity(), R.color.textColorPrimary);
        chart.getXAxis().setTextColor(colorPrimary);
        chart.getAxisRight().setTextColor(colorPrimary);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);

        int dividerColorLight = ContextCompat.getColor(getActivity(), R.color.dividerColorLight);
        xAxis.setGridColor(dividerColorLight);
        xAxis.setValueFormatter(iAxisValueFormatter);
        xAxis.setAvoidFirstLastClipping(true);

        chart.getAxisLeft().setEnabled(false);
        YAxis yAxis = chart.getAxisRight();
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setGridColor(dividerColorLight);

        switch (chartPeriodType) {
            case ONE_DAY:
                xAxis.setLabelCount(6, false);
                yAxis.setLabelCount(3, false);
                break;
            case FIVE_DAYS:
                xAxis.setLabelCount(5, false);
                yAxis.setLabelCount(3, false);
                break;
            case ONE_MONTH:
                xAxis.setLabelCount(4, false);
                yAxis.setLabelCount(3, false);
                break;
            default:
                xAxis.setLabelCount(4, false);
                yAxis.setLabelCount(3, false);
                break;
        }
    }

    /**
     * Rebuilds the chart from a record list. Each record becomes an entry at x = its list index,
     * with y = its last value. Its time, formatted with the period's date pattern, becomes the
     * label at that same index. The marker header is built from the stored pair, e.g. "SGD/USD:
     * $". An exception while building the data set is caught, and the chart keeps the data it
     * already had.
     */
    protected void drawChart(List<HistTradeRecord> chartResult) {
        pb.setVisibility(View.GONE);

        yData.clear();
        xData.clear();

        for (HistTradeRecord histTradeRecord : chartResult) {
            yData.add(histTradeRecord);
        }

        String format = FormatUtils.getDateTimeFormat(getContext(), chartPeriodType);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        for (HistTradeRecord histTradeRecord : chartResult) {
            long time = histTradeRecord.getTime();
            String timeString = sdf.format(time);
            xData.add(timeString);
        }

        try {
            String currencyFrom = sp.getString("sp_key_currency_code_from", "SGD");
            String currencyTo = sp.getString("sp_key_currency_code_to", "USD");
            Description description = new Description();
            String header = currencyFrom + "/" + currencyTo;
            description.setText("");
            header += ": $";
            markerView.setHeader(header);
            chart.setDescription(description);
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < chartResult.size(); i++)
                entries.add(new Entry(i, chartResult.get(i).getLast()));
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);
            int chartOutline = ContextCompat.getColor(getActivity(), R.color.chart_outline);

            dataSet.setColor(chartOutline);
            dataSet.setCircleColor(chartOutline);
            // On API 18 and later the area under the line uses the gradient drawable; older
            // versions get a flat fill in the outline color.
            dataSet.setDrawFilled(true);
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.chart_gradient);
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(chartOutline);
            }
            dataSet.setHighlightEnabled(true);
            dataSet.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.c4));
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            LineData lineData = new LineData(dataSets);
            chart.setData(lineData);
            chart.getAxisRight();
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the records to JSON and hands them, tagged with the pair and period, to a
     * background save task. The caller goes straight on to draw without waiting for the save.
     */
    protected void save(List<HistTradeRecord> result) {
        try {
            String jsonData = new Gson().toJson(result, List.class);
            String currencyFrom = sp.getString("sp_key_currency_code_from", "SGD");
            String currencyTo = sp.getString("sp_key_currency_code_to", "USD");
            ChartSetHolder chartSetHolder = new ChartSetHolder(jsonData, currencyFrom, currencyTo, chartPeriodType);
            new SaveChartDataAsync(getActivity()).execute(chartSetHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the current chart and starts a pull for the stored pair and period; the outcome
     * arrives in callbackOnline.
     */
    protected void downloadOnlineChart() {
        chart.setNoDataText("");
        chart.clear();
        String currencyFrom = this.sp.getString("sp_key_currency_code_from", "SGD");
        String currencyTo = this.sp.getString("sp_key_currency_code_to", "USD");
        PullChartHelper pullChartHelper = new PullChartHelper(this.getContext(), chartPeriodType, currencyFrom, currencyTo);
        pullChartHelper.setCallback(callbackOnline);
        pullChartHelper.pull();
    }

    /**
     * Starts a background read of the cached records for the stored pair and period. The holder
     * carries no JSON here, only the pair and period, and the result arrives in offlineCallback.
     */
    protected void loadChartFromStorage() {
        String currencyFrom = sp.getString("sp_key_currency_code_from", "SGD");
        String currencyTo = sp.getString("sp_key_currency_code_to", "USD");
        LoadChartDataAsync loadChartDataAsync = new LoadChartDataAsync(getActivity());
        loadChartDataAsync.setCallback(offlineCallback);
        ChartSetHolder chartSetHolder = new ChartSetHolder(null, currencyFrom, currencyTo, chartPeriodType);
        loadChartDataAsync.execute(chartSetHolder);
    }

    /**
     * Empties the chart, blanks the no-data text and hides the progress bar; used whenever a
     * source yields no records.
     */
    private void notChart() {
        chart.clear();
        chart.setNoDataText("");
        hideProgressbar();
        chart.invalidate();
    }

    /**
     * Looks for the cache file from build() and, if that file is absent, the one from
     * reverseBuild(). With no file, or an expired one, it downloads; a current file is loaded from
     * storage. The progress bar shown here is hidden again by drawChart, notChart or the download
     * error path.
     */
    protected void updateChart() {
        showProgressbar();
        String currencyFrom = sp.getString("sp_key_currency_code_from", "SGD");
        String currencyTo = sp.getString("sp_key_currency_code_to", "USD");

        ChartFileBuilder chartFileBuilder = new ChartFileBuilder(getActivity(), chartPeriodType, currencyFrom, currencyTo);
        File file = chartFileBuilder.build();
        if (null != file && !file.exists())
            file = chartFileBuilder.reverseBuild();

        if (null == file || !file.exists()) {
            downloadOnlineChart();
        } else {
            if (ExpiringChecker.isExpiredChart(chartPeriodType, file))
                downloadOnlineChart();
            else
                loadChartFromStorage();
        }
    }

    protected String getAction(int tabIndex) {
        return BroadcastUtils.getAction(tabIndex);
    }

    /**
     * Refreshes only when the broadcast action matches the action for this fragment's period
     * value, so broadcasts meant for other tabs are ignored.
     */
    protected void updateCallingByBroadcasting(Intent intent) {
        if (intent.getAction().equals(getAction(chartPeriodType.getCustomValue())))
            updateChart();
    }
}
