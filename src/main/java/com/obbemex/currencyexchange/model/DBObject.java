/*
 * Currency record for the currencyexchange table, plus extra values used at runtime. load(),
 * insert(), update() and delete() move the stored columns between a cursor or the DbAdapter
 * singleton and the fields, and writes are stamped with the current time. pairRate, defaultRate,
 * exchangeResult and rateModeTime are never loaded or written here; they are set only through
 * setters or direct field access. isFound() matches a search text against the currency name and
 * full name.
 */
package com.obbemex.currencyexchange.model;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

import java.io.UnsupportedEncodingException;

public class DBObject {
    public static final String ID = "id";
    public static final String FLAG_ID = "flag_id";
    public static final String CURRENCY_CODE = "currency_code";
    public static final String CURRENCY_NAME = "currency_name";
    public static final String CURRENCY_FULL_NAME = "currency_full_name";
    public static final String COUNTRY_CODE = "country_code";
    public static final String FAVORITE = "favorite";
    public static final String TABLE_NAME = "currencyexchange";
    public static final String MODE_TIME = "mode_time";
    public long rateModeTime;
    protected int id;
    public int flag_id;
    public String currencyCode;
    public String currencyName;
    public String currencyFullName;
    public String exchangeResult;
    public String countryCode;
    public long modeTime;
    public int favorite;
    public double pairRate;
    public double defaultRate;

    public DBObject(int id, String currencyCode, String currencyName, String currencyFullName, String countryCode,
                    int flag_id, int favorite, long modeTime) {
        this.id = id;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.currencyFullName = currencyFullName;
        this.countryCode = countryCode;
        this.flag_id = flag_id;
        this.favorite = favorite;
        this.modeTime = modeTime;
    }

    public DBObject() {
    }

    public boolean insert() {
        long modeTime = System.currentTimeMillis();
        long l = DbAdapter.getSingleInstance().insertCurrency(currencyCode, currencyName, currencyFullName, countryCode,
                flag_id, favorite, modeTime);

        return (l != -1l);
    }

    public void load(Cursor cr) {
        try {
            // The cursor must be on a row. Unlike the other model classes, this load prints the
            // exception. Fields read before a failure keep their new values, and later ones keep
            // their old values.
            id = cr.getInt(cr.getColumnIndex(ID));
            currencyCode = cr.getString(cr.getColumnIndex(CURRENCY_CODE));
            currencyName = cr.getString(cr.getColumnIndex(CURRENCY_NAME));
            currencyFullName = cr.getString(cr.getColumnIndex(CURRENCY_FULL_NAME));
            countryCode = cr.getString(cr.getColumnIndex(COUNTRY_CODE));
            flag_id = cr.getInt(cr.getColumnIndex(FLAG_ID));
            favorite = cr.getInt(cr.getColumnIndex(FAVORITE));
            modeTime = cr.getLong(cr.getColumnIndex(MODE_TIME));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public boolean update() {
        long modeTime = System.currentTimeMillis();
        // The row is chosen by id, which load() or setId() must have set. The local time is
        // written, but the modeTime field is not updated.
        long l = DbAdapter.getSingleInstance().updateCurrency(id, currencyCode, currencyName, currencyFullName,
                countryCode, flag_id, favorite, modeTime);
        return (l != -1l);
    }

    /**
     * Returns true when the adapter result is 0 or more, as insert() and update() do.
     */
    public boolean delete() {

        // Removes the row by id. The object's fields stay filled afterwards.
        long l = DbAdapter.getSingleInstance().deleteDBObject(id);
        return l > -1;
    }

    public boolean isFound(String searchContent) {

        // Only the search text is trimmed, and it is not lower-cased, while the names are
        // lower-cased, so upper-case letters in the search never match. An empty search after
        // trimming matches every currency at the first test, since every string starts with the
        // empty string.
        searchContent = searchContent.trim();

        // First test, on the short name alone, so even a one-character search can match here. For
        // example, "e" matches a name that begins with "E".
        if (currencyName.toLowerCase().startsWith(searchContent)) {
            return true;
        }

        // Joining with a space and splitting again gives every word of both names. For example,
        // "US Dollar" and "United States Dollar" give us, dollar, united, states, dollar.
        String content = currencyName + " " + currencyFullName;

        content = content.toLowerCase();

        String[] ss = content.toString().split(" ");

        byte[] bytes;

        try {
            // UTF-8 is always supported by Java, so this catch does not run in practice.
            bytes = searchContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        // Word prefixes are tried only when the search is longer than one byte in UTF-8. "d" (1
        // byte) can match only through the name test above. "do" matches the word dollar. A single
        // "é" (2 bytes) is also tried against each word.
        if (bytes.length > 1) {

            for (int i = 0; i < ss.length; i++) {

                if (ss[i].startsWith(searchContent)) {
                    return true;
                }

            }
        }

        return false;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlag_id() {
        return flag_id;
    }

    public void setFlag_id(int flag_id) {
        this.flag_id = flag_id;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyFullName() {
        return currencyFullName;
    }

    public void setCurrencyFullName(String currencyFullName) {
        this.currencyFullName = currencyFullName;
    }


    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public long getModeTime() {
        return modeTime;
    }

    public void setModeTime(long modeTime) {
        this.modeTime = modeTime;
    }

    public String getExchangeResult() {
        return exchangeResult;
    }

    public void setExchangeResult(String exchangeResult) {
        this.exchangeResult = exchangeResult;
    }

    public double getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(double defaultRate) {
        this.defaultRate = defaultRate;
    }

    public double getPairRate() {
        return pairRate;
    }

    public void setPairRate(double pairRate) {
        this.pairRate = pairRate;
    }

    public long getRateModeTime() {
        return rateModeTime;
    }

    public void setRateModeTime(long rateModeTime) {
        this.rateModeTime = rateModeTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
