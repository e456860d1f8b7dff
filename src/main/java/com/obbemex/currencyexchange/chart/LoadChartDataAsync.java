/*
 * Reads a cached chart series from disk on a background thread and hands it to the callback on the
 * main thread. It looks first for the file named for the requested pair, then for the opposite
 * pair, and inverts every rate when only the latter exists. A missing input, a missing file, or a
 * read or parse error yields null.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

public class LoadChartDataAsync extends AsyncTask<ChartSetHolder, Void, List<HistTradeRecord>> {

    private static final String TAG = LoadChartDataAsync.class.getSimpleName();

    private Callback callback;

    private WeakReference<Context> contextWeakReference;

    /**
     * The TypeToken keeps the generic element type, so Gson builds HistTradeRecord objects rather
     * than untyped maps.
     */
    private static Type HIST_CHART_TYPE = new TypeToken<List<HistTradeRecord>>(){}.getType();

    public LoadChartDataAsync(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    public interface Callback {
        void result(List<HistTradeRecord> maps);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<HistTradeRecord> doInBackground(ChartSetHolder... result) {
        // Only the first holder passed to execute is used.
        ChartSetHolder chartSetHolder = result[0];

        String cf = chartSetHolder.getFrom();
        String ct = chartSetHolder.getTo();
        ChartPeriodType chartPeriodType = chartSetHolder.getChartPeriodType();

        Context context = contextWeakReference.get();
        if (context == null || cf == null || ct == null || chartPeriodType == null) {
            return null;
        }

        ChartFileBuilder chartFileBuilder = new ChartFileBuilder(context, chartPeriodType, cf, ct);


        File file = chartFileBuilder.build();

        boolean isReverseSelected = false;
        // Falls back to the swapped name, e.g. EUR_USD for a USD to EUR request; if neither file
        // exists there is no cached data.
        if (file != null && !file.exists()) {
            file = chartFileBuilder.reverseBuild();
            if (file != null && file.exists()) {
                isReverseSelected = true;
            } else {
                return null;
            }
        }

        List<HistTradeRecord> maps = null;

        try {
            String json = FileUtils.readFileToString(file, Charsets.toCharset("UTF-8"));
            maps = new Gson().fromJson(json, HIST_CHART_TYPE);

            // data stored for the reversed pair holds inverted rates
            if (isReverseSelected) {
                for (HistTradeRecord record : maps) {
                    float last = record.getLast();
                    // A stored EUR to USD rate of 1.25 becomes 0.8 for USD to EUR; a stored 0
                    // becomes Infinity.
                    last = 1 / last;
                    record.setLast(last);
                }
            }
            return maps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<HistTradeRecord> maps) {
        // Runs on the main thread, and the callback receives null on every failure path.
        super.onPostExecute(maps);
        if (callback != null) {
            callback.result(maps);
        }
    }
}
