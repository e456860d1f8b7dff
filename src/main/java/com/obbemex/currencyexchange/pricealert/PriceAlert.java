/*
 * Holds one price alert for a currency pair and maps it to and from the pricealert table. An alert
 * has upper and lower target prices, a flag per bound for whether it is activated and whether it
 * has triggered, a service-on flag and a time value. load fills the public fields from the
 * cursor's current row and turns 0/1 integers into booleans. insert and update turn the booleans
 * back into the 1/0 constants and pass everything to the DbAdapter singleton. delete, insert and
 * update each count any adapter result other than -1 as success.
 */
package com.obbemex.currencyexchange.pricealert;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

public class PriceAlert {

    public final static String TABLE_NAME = "pricealert";

    public static final String ID = "id";
    public static final String UUID = "uuid";
    public static final String CURRENCY_CODE_FROM = "currency_code_from";
    public static final String CURRENCY_CODE_TO = "currency_code_to";
    public static final String UPPER_TARGET_PRICE = "upper_target_price";
    public static final String LOWER_TARGET_PRICE = "lower_target_price";
    public static final String IS_ACTIVATE_UPPER_PRICE = "is_activate_upper_price";
    public static final String IS_ACTIVATE_LOWER_PRICE = "is_activate_lower_price";
    public static final String IS_SERVICE_ON = "is_service_on";
    public static final String IS_TRIGGERED_UPPER_PRICE = "is_triggered_upper_price";
    public static final String IS_TRIGGERED_LOWER_PRICE = "is_triggered_lower_price";
    public static final String MODE_TIME = "mode_time";

    /**
     * Column list for queries. load finds each column by name, so this order need not match any
     * field order, but every column load reads must be present for it to succeed.
     */
    public static final String[] PROJECTION = {
            ID,
            UUID,
            CURRENCY_CODE_FROM,
            CURRENCY_CODE_TO,
            IS_SERVICE_ON,
            UPPER_TARGET_PRICE,
            LOWER_TARGET_PRICE,
            IS_TRIGGERED_UPPER_PRICE,
            IS_TRIGGERED_LOWER_PRICE,
            IS_ACTIVATE_UPPER_PRICE,
            IS_ACTIVATE_LOWER_PRICE,
            MODE_TIME
    };

    /**
     * Integer forms of the flags written by insert and update; load treats only 1 as true.
     */
    public static final int SERVICE_ON = 1;
    public static final int SERVICE_OFF = 0;
    public static final int TRIGGERED = 1;
    public static final int TRIGGERED_NOT = 0;
    public static final int ACTIVATED = 1;
    public static final int ACTIVATED_NOT = 0;

    /**
     * No-argument constructor for an object that will be filled through load or the setters.
     */
    public PriceAlert() {
    }

    /**
     * Parameters run in the same order as insertPriceAlertObject's arguments (activate flags
     * before triggered flags), which differs from PROJECTION, where the triggered columns come
     * first.
     */
    public PriceAlert(int id, String uuid,
                      String currencyCodeFrom,
                      String currencyCodeTo,
                      boolean isServiceOn,
                      double upperTargetPrice,
                      double lowerTargetPrice,
                      boolean isActivateUpperPrice,
                      boolean isActivateLowerPrice,
                      boolean isTriggeredUpperPrice,
                      boolean isTriggeredLowerPrice,
                      long modeTime) {

        this.id = id;
        this.uuid = uuid;
        this.currencyCodeFrom = currencyCodeFrom;
        this.currencyCodeTo = currencyCodeTo;
        this.isServiceOn = isServiceOn;
        this.upperTargetPrice = upperTargetPrice;
        this.lowerTargetPrice = lowerTargetPrice;
        this.isActivateUpperPrice = isActivateUpperPrice;
        this.isActivateLowerPrice = isActivateLowerPrice;
        this.isTriggeredUpperPrice = isTriggeredUpperPrice;
        this.isTriggeredLowerPrice = isTriggeredLowerPrice;
        this.modeTime = modeTime;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCurrencyCodeFrom() {
        return currencyCodeFrom;
    }

    public String getCurrencyCodeTo() {
        return currencyCodeTo;
    }

    public boolean isServiceOn() {
        return isServiceOn;
    }

    public long getModeTime() {
        return modeTime;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setCurrencyCodeFrom(String currencyCodeFrom) {
        this.currencyCodeFrom = currencyCodeFrom;
    }

    public void setCurrencyCodeTo(String currencyCodeTo) {
        this.currencyCodeTo = currencyCodeTo;
    }

    public void setIsServiceOn(boolean serviceOn) {
        isServiceOn = serviceOn;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUpperTargetPrice(double upperTargetPrice) {
        this.upperTargetPrice = upperTargetPrice;
    }

    public void setLowerTargetPrice(double lowerTargetPrice) {
        this.lowerTargetPrice = lowerTargetPrice;
    }

    public void setIsTriggeredUpperPrice(boolean isTriggeredUpperPrice) {
        this.isTriggeredUpperPrice = isTriggeredUpperPrice;
    }

    public void setIsTriggeredLowerPrice(boolean isTriggeredLowerPrice) {
        this.isTriggeredLowerPrice = isTriggeredLowerPrice;
    }

    public void setModeTime(long modeTime) {
        this.modeTime = modeTime;
    }

    public double getUpperTargetPrice() {
        return upperTargetPrice;
    }

    public double getLowerTargetPrice() {
        return lowerTargetPrice;
    }

    public boolean isTriggeredUpperPrice() {
        return isTriggeredUpperPrice;
    }

    public boolean isTriggeredLowerPrice() {
        return isTriggeredLowerPrice;
    }

    public void setIsActivateUpperPrice(boolean isActivateUpperPrice) {
        this.isActivateUpperPrice = isActivateUpperPrice;
    }

    public boolean isActivateUpperPrice() {
        return isActivateUpperPrice;
    }

    public void setIsActivateLowerPrice(boolean isActivateLowerPrice) {
        this.isActivateLowerPrice = isActivateLowerPrice;
    }

    public boolean isActivateLowerPrice() {
        return isActivateLowerPrice;
    }


    /**
     * The fields are public as well as exposed through accessors, so they can be set directly;
     * insert and update read whatever they hold at call time.
     */
    public int id;
    public String uuid;
    public String currencyCodeFrom;
    public String currencyCodeTo;
    public double upperTargetPrice;
    public double lowerTargetPrice;
    public boolean isActivateUpperPrice;
    public boolean isActivateLowerPrice;
    public boolean isServiceOn;
    public boolean isTriggeredUpperPrice;
    public boolean isTriggeredLowerPrice;
    /**
     * Loaded from mode_time, but insert and update write the current clock time to that column
     * instead of this field.
     */
    public long modeTime;

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first.
     * If any read throws, the catch prints the trace and returns. Fields read before the failure
     * keep their new values and the rest stay as they were.
     */
    public void load(Cursor cursor) {

        try {

            id = cursor.getInt(cursor.getColumnIndex(ID));
            uuid = cursor.getString(cursor.getColumnIndex(UUID));
            currencyCodeFrom = cursor.getString(cursor.getColumnIndex(CURRENCY_CODE_FROM));
            currencyCodeTo = cursor.getString(cursor.getColumnIndex(CURRENCY_CODE_TO));
            upperTargetPrice = cursor.getDouble(cursor.getColumnIndex(UPPER_TARGET_PRICE));
            lowerTargetPrice = cursor.getDouble(cursor.getColumnIndex(LOWER_TARGET_PRICE));

            // Only exactly 1 counts as true; 0 or any other integer gives false.
            if (cursor.getInt(cursor.getColumnIndex(IS_SERVICE_ON)) == 1) {
                isServiceOn = true;
            } else {
                isServiceOn = false;
            }

            if (cursor.getInt(cursor.getColumnIndex(IS_ACTIVATE_UPPER_PRICE)) == 1) {
                isActivateUpperPrice = true;
            } else {
                isActivateUpperPrice = false;
            }

            if (cursor.getInt(cursor.getColumnIndex(IS_ACTIVATE_LOWER_PRICE)) == 1) {
                isActivateLowerPrice = true;
            } else {
                isActivateLowerPrice = false;
            }

            if (cursor.getInt(cursor.getColumnIndex(IS_TRIGGERED_LOWER_PRICE)) == 1) {
                isTriggeredLowerPrice = true;
            } else {
                isTriggeredLowerPrice = false;
            }

            if (cursor.getInt(cursor.getColumnIndex(IS_TRIGGERED_UPPER_PRICE)) == 1) {
                isTriggeredUpperPrice = true;
            } else {
                isTriggeredUpperPrice = false;
            }
            modeTime = cursor.getLong(cursor.getColumnIndex(MODE_TIME));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Deletes by id alone, so id must match the stored row, e.g. one filled in by load; the result
     * is true unless the adapter returns -1.
     */
    public boolean delete() {

        return (DbAdapter.getSingleInstance().deletePriceAlertObject(this.id)) != -1;
    }

    /**
     * Writes a new row from the current fields without passing id, and sends the current time in
     * place of modeTime; it returns false only when the adapter returns -1.
     */
    public boolean insert() {

        long currentTimeMillis = System.currentTimeMillis();
        // Booleans become 1/0 through the class constants. Example: a service-off alert with only
        // the upper bound activated is sent as serviceOn 0, activatedUpper 1, activatedLower 0.
        int iServiceOn = isServiceOn() ? PriceAlert.SERVICE_ON : PriceAlert.SERVICE_OFF;
        int iTriggeredLower = isTriggeredLowerPrice() ? PriceAlert.TRIGGERED : PriceAlert.TRIGGERED_NOT;
        int iTriggeredUpper = isTriggeredUpperPrice() ? PriceAlert.TRIGGERED : PriceAlert.TRIGGERED_NOT;
        int iActivatedUpper = isActivateUpperPrice() ? PriceAlert.ACTIVATED : PriceAlert.ACTIVATED_NOT;
        int iActivatedLower = isActivateLowerPrice() ? PriceAlert.ACTIVATED : PriceAlert.ACTIVATED_NOT;

        return DbAdapter.getSingleInstance().insertPriceAlertObject(
                this.uuid,
                this.currencyCodeFrom,
                this.currencyCodeTo,
                iServiceOn,
                this.upperTargetPrice,
                this.lowerTargetPrice,
                iActivatedUpper,
                iActivatedLower,
                iTriggeredUpper,
                iTriggeredLower,
                currentTimeMillis) != -1;
    }

    /**
     * Rewrites the row matching this.id with the current fields. Like insert, it stores the
     * current time, and the result is true unless the adapter returns -1.
     */
    public boolean update() {

        long currentTimeMillis = System.currentTimeMillis();
        int iServiceOn = isServiceOn() ? PriceAlert.SERVICE_ON : PriceAlert.SERVICE_OFF;
        int iTriggeredLower = isTriggeredLowerPrice() ? PriceAlert.TRIGGERED : PriceAlert.TRIGGERED_NOT;
        int iTriggeredUpper = isTriggeredUpperPrice() ? PriceAlert.TRIGGERED : PriceAlert.TRIGGERED_NOT;
        int iActivatedUpper = isActivateUpperPrice() ? PriceAlert.ACTIVATED : PriceAlert.ACTIVATED_NOT;
        int iActivatedLower = isActivateLowerPrice() ? PriceAlert.ACTIVATED : PriceAlert.ACTIVATED_NOT;

        // Arguments follow the adapter's parameter order: activated before triggered, and upper
        // before lower within each pair. Swapping two of these int flags would still compile but
        // store the wrong flags.
        return DbAdapter.getSingleInstance().updatePriceAlertObject(
                this.id,
                this.uuid,
                this.currencyCodeFrom,
                this.currencyCodeTo,
                iServiceOn,
                this.upperTargetPrice,
                this.lowerTargetPrice,
                iActivatedUpper,
                iActivatedLower,
                iTriggeredUpper,
                iTriggeredLower,
                currentTimeMillis) != -1;
    }

}
