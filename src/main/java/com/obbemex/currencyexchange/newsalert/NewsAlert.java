/*
 * Models one stored news alert per currency: the column names, the projection and the public
 * fields mirror one row of the "newsalerts" table. load copies a positioned Cursor row into the
 * fields, and update, insert and delete write the fields back through the DbAdapter singleton.
 * Each write reports success only as whether DbAdapter returned something other than -1.
 */
package com.obbemex.currencyexchange.newsalert;

import android.database.Cursor;

import com.obbemex.currencyexchange.database.DbAdapter;

public class NewsAlert {
	
	public static final String TABLE_NAME = "newsalerts";
	
	public static final String ID = "id";
	public static final String CURRENCY_CODE = "currency_code";
	public static final String ALERT_FREQUENCY = "alert_frequency";
	public static final String START_TIME = "start_time"; 
	public static final String LAST_NEWS_PUB_TIME = "last_news_pub_time"; 
	public static final String IS_ENABLE = "is_enabled";
	
	/**
	 * Column read by load and listed in PROJECTION, but the update and insert calls pass the
	 * current clock time in the last position rather than the modeTime field.
	 */
	public static final String MODE_TIME = "mode_time";
	
    public static final String[] PROJECTION = {
	      ID, 
	      CURRENCY_CODE, 
	      ALERT_FREQUENCY,
	      START_TIME,
	      LAST_NEWS_PUB_TIME,
	      IS_ENABLE,
	      MODE_TIME
	};
    
    /**
     * The values 0 to 6 match the ordinals of the first seven AlertFreq entries, from HOURLY=0 to
     * MIN_15=6; TEST, ordinal 7, has no constant here.
     */
    public static final int M_HOURLY = 0, 
    						M_DAILY = 1, 
    						M_HOURLY_12 = 2, 
    						M_HOURLY_6 = 3, 
    						M_HOURLY_3 = 4, 
    						M_MIN_30 = 5,
    						M_MIN_15 = 6;
    	
    
    public int id; 
    public String currencyCode;
    public int alertFrequency; 
    public long startTime;
    /**
     * Set to the creation time, so an alert built with the no-argument constructor carries "now"
     * until it is loaded or set.
     */
    public long lastNewsPubTime = System.currentTimeMillis(); 
    /**
     * Holds DISABLED or ENABLED as stored in the table; isEnabled() counts any value other than 1
     * as disabled.
     */
    public int isEnabled;
    public long modeTime;
    
	public static final int DISABLED = 0 , ENABLED = 1;
    public static final String DB_SEL_ARG_DISABLED = String.valueOf(DISABLED);
    public static final String DB_SEL_ARG_ENABLED = String.valueOf(ENABLED);
    
    
    /**
     * Bundle key the activity sets to true on every alarm request it sends.
     */
    public static final String KEY_IS_PARENT = "is_parent";

	public static enum AlertFreq{
    	HOURLY, DAILY, HOURLY_12, HOURLY_6, HOURLY_3, MIN_30, MIN_15, TEST
    }

	public NewsAlert(){}

	public NewsAlert(int id, String currencyCode, int alertFrequency,
			long startTime, long lastNewsPubTime, int isEnabled, long modeTime) {
		this.id = id;
		this.currencyCode = currencyCode;
		this.alertFrequency = alertFrequency;
		this.startTime = startTime;
		this.lastNewsPubTime = lastNewsPubTime;
		this.isEnabled = isEnabled;
		this.modeTime = modeTime;
	}
	
	
	public int getId() {
		return id;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public long getLastNewsPubTime() {
		return lastNewsPubTime;
	}

	public int getIsEnabled() {
		return isEnabled;
	}

	public int getAlertFrequency() {
		return alertFrequency;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public long getModeTime() {
		return modeTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setAlertFrequency(int alertFrequency) {
		this.alertFrequency = alertFrequency;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setLastNewsPubTime(long lastNewsPubTime) {
		this.lastNewsPubTime = lastNewsPubTime;
	}

	public void setIsEnabled(int isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	public void setModeTime(long modeTime) {
		this.modeTime = modeTime;
	}
	
	public boolean isEnabled(){
        return getIsEnabled() == ENABLED;
    }
    
	/**
	 * Maps the boolean onto the stored 0/1 form so the int field never takes other values through
	 * this path.
	 */
	public void setIsEnabled(boolean isEnable){
        if(isEnable){
            this.isEnabled = ENABLED;
        }
        else{
            this.isEnabled = DISABLED;
        }
    }
    
    /**
     * The Cursor must already sit on a row. A missing column gives index -1, and reading it
     * throws. The exception is only printed, so fields read before the failure keep their new
     * values and the rest keep their old ones.
     */
    public void load(Cursor cr) {
        
        try {
        	
        	int columnIndex;
            columnIndex = cr.getColumnIndex(ID);
            id = cr.getInt(columnIndex);
            
            columnIndex = cr.getColumnIndex(CURRENCY_CODE);
            currencyCode = cr.getString(columnIndex);
            
            columnIndex = cr.getColumnIndex(ALERT_FREQUENCY);
            alertFrequency = cr.getInt(columnIndex);
            
            columnIndex = cr.getColumnIndex(START_TIME);
            startTime = cr.getLong(columnIndex);
            
            columnIndex = cr.getColumnIndex(LAST_NEWS_PUB_TIME);
            lastNewsPubTime = cr.getLong(columnIndex);
            
            columnIndex = cr.getColumnIndex(IS_ENABLE);
            isEnabled = cr.getInt(columnIndex);
            
            columnIndex = cr.getColumnIndex(MODE_TIME);
            modeTime = cr.getLong(columnIndex);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Matches the row by id; the current time is passed in the last position in place of modeTime.
     */
    public boolean update(){
    	long result = DbAdapter.getSingleInstance().updateNewsAlert
    			(id, currencyCode, alertFrequency, startTime, lastNewsPubTime, isEnabled, System.currentTimeMillis());
		return result != -1;
	}
    
	/**
	 * The new row id is not returned, so callers that need it must look the alert up again, as the
	 * activity does by currency code.
	 */
	public boolean insert(){
		long result = DbAdapter.getSingleInstance().insertNewsAlert
				(currencyCode, alertFrequency, startTime, lastNewsPubTime, isEnabled, System.currentTimeMillis());
	    return result != -1;
	}
	
	public boolean delete(){
		long result = DbAdapter.getSingleInstance().deleteNewsAlert(id);
	    return result != -1;
	}
	

}
