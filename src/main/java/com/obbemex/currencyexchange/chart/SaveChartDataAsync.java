/*
 * Writes a chart series, already serialized as text, to its cache file on a background thread and
 * reports success to the callback on the main thread. The file always has the non-swapped name
 * from ChartFileBuilder, which LoadChartDataAsync tries first. Missing content, codes or period
 * give false, as does any exception while building the path or writing.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

public class SaveChartDataAsync extends AsyncTask<ChartSetHolder, Void, Boolean> {

    private static final String TAG = SaveChartDataAsync.class.getSimpleName();

    private Callback callback;

    private WeakReference<Context> contextWeakReference;

    public SaveChartDataAsync(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public interface Callback {
        void result(boolean isSuccess);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(ChartSetHolder... result) {
        // Only the first holder passed to execute is used.
        ChartSetHolder chartSetHolder = result[0];

        String content = chartSetHolder.getContent();
        String cf = chartSetHolder.getFrom();
        String ct = chartSetHolder.getTo();
        ChartPeriodType chartPeriodType = chartSetHolder.getChartPeriodType();

        Context context = contextWeakReference.get();

        if (content == null || cf == null || ct == null || chartPeriodType == null) {
            return false;
        }

        try {
            ChartFileBuilder chartFileBuilder = new ChartFileBuilder(context, chartPeriodType, cf, ct);

            File file = chartFileBuilder.build();

            if (file != null) {

                boolean fileExist = chartFileBuilder.getFile().exists();
                long lastModified = chartFileBuilder.getFile().lastModified();

                // Writes UTF-8 and replaces any earlier content, which also refreshes the
                // modification time that ExpiringChecker compares.
                FileUtils.writeStringToFile(file, content, Charsets.toCharset("UTF-8"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // isSuccess is never null here, because every doInBackground path returns a boolean.
        if (callback != null) {
            callback.result(isSuccess);
        }
    }
}
