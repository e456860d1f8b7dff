/*
 * Holds the app's settings row from the systems table: the number of decimals, time format,
 * language, auto-update flag and update frequency, all as ints. insert() and update() pass these
 * five values with the current time to the DbAdapter singleton, and load() fills them from a
 * cursor. No id is kept and update() passes none, so which row changes is settled inside the
 * adapter.
 */
package com.obbemex.currencyexchange.model;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

public class SystemObject {
    public static final String TABLE_NAME = "systems";
    public static final String ID = "id";
    public static final String NUMBER_OF_DECIMALS = "number_of_decimals";
    public static final String TIME_FORMAT = "time_format";
    public static final String UPDATE_TIME = "update_time";
    public static final String LANGUAGE = "language";
    public static final String IS_AUTO_UPDATE = "is_auto_update";
    public static final String UPDATE_FREQ = "update_freq";

    /**
     * All start at 0, so an object made with the no-argument constructor writes zeros if it is
     * inserted before any setter runs.
     */
    private int numberOfDecimals = 0;
    private int timeFormat = 0;
    private int language = 0;
    private int isAutoUpdate = 0;
    private int updateFreq = 0;

    public SystemObject() {
    }

    public SystemObject(int numberOfDecimals, int timeFormat, int language, int isAutoUpdate, int updateFreq) {
        this.numberOfDecimals = numberOfDecimals;
        this.timeFormat = timeFormat;
        this.language = language;
        this.isAutoUpdate = isAutoUpdate;
        this.updateFreq = updateFreq;
    }

    public boolean insert() {

        long modeTime = System.currentTimeMillis();
        long insertSystemInfo = DbAdapter.getSingleInstance().insertSystemInfo(numberOfDecimals, timeFormat, language, isAutoUpdate, updateFreq, modeTime);

        // Fails only when the adapter returns -1.
        return insertSystemInfo != -1l;
    }

    public boolean update() {
        long modeTime = System.currentTimeMillis();
        long updateSystemInfo = DbAdapter.getSingleInstance().updateSystemInfo(numberOfDecimals, timeFormat, language, isAutoUpdate, updateFreq, modeTime);
        // Any result above -1 counts as success. This differs from insert(), which checks != -1:
        // for example, -2 fails here but would pass insert()'s test.
        return updateSystemInfo > -1l;
    }

    public boolean load(Cursor cr) {
        // Returns whether every column was read. A missing column gives index -1 and the read
        // throws, so load returns false, though fields read before the failure keep their new
        // values. The ID and UPDATE_TIME columns are not read.
        try {
            numberOfDecimals = cr.getInt(cr.getColumnIndex(NUMBER_OF_DECIMALS));
            timeFormat = cr.getInt(cr.getColumnIndex(TIME_FORMAT));
            language = cr.getInt(cr.getColumnIndex(LANGUAGE));
            isAutoUpdate = cr.getInt(cr.getColumnIndex(IS_AUTO_UPDATE));
            updateFreq = cr.getInt(cr.getColumnIndex(UPDATE_FREQ));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(int numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getIsAutoUpdate() {
        return isAutoUpdate;
    }

    public void setIsAutoUpdate(int isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    public int getUpdateFreq() {
        return updateFreq;
    }

    public void setUpdateFreq(int updateFreq) {
        this.updateFreq = updateFreq;
    }
}
