/*
 * Row object for the chart table. The constants name its table and columns, load() fills the
 * fields from a cursor row, and insert() and update() hand the fields to the DbAdapter singleton.
 * Both writes stamp the row with the current time rather than the modeTime field. Each reports
 * success unless the adapter returns -1.
 */
package com.obbemex.currencyexchange.model;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

public class ChartObject {
    public static final String TABLE_NAME = "chart";
    public static final String ID = "id";
    public static final String CHART_NAME = "chart_name";
    public static final String CURRENCY_PAIR = "currency_pair";
    public static final String FILE_NAME = "file_name";
    public static final String MODE_TIME = "mode_time";

    private int id;
    private String chartName;
    private String fileName;
    private String currencyPair;
    private long modeTime;

    public ChartObject() {
    }

    public ChartObject(int id, String chartName, String currencyPair, String fileName, long modeTime) {
        this.id = id;
        this.chartName = chartName;
        this.currencyPair = currencyPair;
        this.fileName = fileName;
        this.modeTime = modeTime;
    }

    public boolean insert() {
        long modeTime = System.currentTimeMillis();

        // id is not passed, so the new row's id reaches this object only through load() or
        // setId(). The local time stamp is not copied into the modeTime field.
        long l = DbAdapter.getSingleInstance().insertChartInfo(chartName, currencyPair, fileName, modeTime);

        return (l != -1l);
    }

    public void load(Cursor cr) {

        try {
            // The cursor must already sit on a row. A missing column gives index -1 and the read
            // then throws. The empty catch ends the load there, so fields after the failing one
            // keep their old values.
            id = cr.getInt(cr.getColumnIndex(ID));
            chartName = cr.getString(cr.getColumnIndex(CHART_NAME));
            currencyPair = cr.getString(cr.getColumnIndex(CURRENCY_PAIR));
            fileName = cr.getString(cr.getColumnIndex(FILE_NAME));
            modeTime = cr.getLong(cr.getColumnIndex(MODE_TIME));

        } catch (Exception e) {

        }

    }

    public boolean update() {
        long modeTime = System.currentTimeMillis();
        // The row to change is chosen by id, so load() or setId() must have set it first.
        long l = DbAdapter.getSingleInstance().updateChartInfo(id, chartName, currencyPair, fileName, modeTime);

        return (l != -1L);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
    }

    public long getModeTime() {
        return modeTime;
    }

    public void setModeTime(long modeTime) {
        this.modeTime = modeTime;
    }
}
