/*
 * Works out the cache file for one currency pair and chart period. It joins the root folder from
 * FileBuilder with a name such as USD_EUR.<period custom value>.json, and reverseBuild swaps the
 * two codes so callers can look for data stored under the opposite pair.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;

import java.io.File;

public class ChartFileBuilder extends FileBuilder {

    private final String EXTENSION = ".json";

    private String cf, ct;

    private boolean isReverseBuild;
    private File file;

    private ChartPeriodType chartPeriodType;

    public ChartFileBuilder(Context context, ChartPeriodType chartPeriodType, String cf, String ct) {
        super(context);
        this.chartPeriodType = chartPeriodType;
        this.cf = cf;
        this.ct = ct;
    }

    public File build() {
        try {
            String rootPath = getFileRootFolder();
            String fileName = buildFileName();

            file = new File(rootPath, fileName);

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public File getFile() {
        return file;
    }

    private String buildFileName() {
        // After reverseBuild the flag stays set, so later build calls on this instance keep the
        // swapped order.
        String f = isReverseBuild ? ct : cf;
        String t = isReverseBuild ? cf : ct;

        return f + "_" + t + "." + chartPeriodType.getCustomValue() + EXTENSION;
    }

    public File reverseBuild() {
        isReverseBuild = true;
        return build();
    }
}
