/*
 * Row object for the currencypair table, holding one pair's rate. load() copies a cursor row into
 * the fields. insert() and update() write the fields through the DbAdapter singleton, with the
 * current time as the modification time. Both report success when the adapter does not return -1.
 */
package com.obbemex.currencyexchange.model;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

public class CurrencyPairObject {

    public static final String ID = "id";
    public static final String CURRENCY_PAIR = "currency_pair";
    public static final String RATE = "rate";
    public static final String TABLE_NAME = "currencypair";
    public static final String MODE_TIME = "mode_time";

    private String currencyPair;
    /**
     * id stays 0 until load() or setId() sets it, and update() targets whatever id is set.
     */
    private int id = 0;
    private double rate = 0.0d;
    private long modeTime = 0;

    public CurrencyPairObject(int id, String currencyPair, double rate, long modeTime) {
        this.currencyPair = currencyPair;
        this.id = id;
        this.rate = rate;
        this.modeTime = modeTime;
    }

    public CurrencyPairObject() {
    }

    public boolean insert() {

        // The time written is this local value, and the modeTime field is left unchanged.
        long modeTime = System.currentTimeMillis();

        long l = DbAdapter.getSingleInstance().insertCurrencyPair(currencyPair, rate, modeTime);

        return l != -1;
    }

    public void load(Cursor cr) {

        try {
            // The cursor must be on a row. Exceptions, such as the one thrown for a missing column
            // at index -1, are swallowed. Fields read before the failure keep their new values,
            // and the rest keep their old ones.
            id = cr.getInt(cr.getColumnIndex(ID));
            currencyPair = cr.getString(cr.getColumnIndex(CURRENCY_PAIR));
            rate = cr.getDouble(cr.getColumnIndex(RATE));
            modeTime = cr.getLong(cr.getColumnIndex(MODE_TIME));
        } catch (Exception e) {

        }
    }

    public boolean update() {

        long modeTime = System.currentTimeMillis();

        // The row is chosen by id, so the object must have been loaded or given an id first.
        long l = DbAdapter.getSingleInstance().updateCurrencyPair(id, currencyPair, rate, modeTime);
        return l != -1;
    }

    public String getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getModeTime() {
        return modeTime;
    }

    public void setModeTime(long modeTime) {
        this.modeTime = modeTime;
    }
}
