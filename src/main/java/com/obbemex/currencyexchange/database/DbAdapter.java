/*
 * Stores and reads the currency app's data in one SQLite database: currencies, exchange-rate
 * pairs, a settings row, charts, news alerts and price alerts, each in its own table. Insert and
 * update methods pack their arguments into ContentValues. Read methods query a table, load each
 * row into a model object through that object's load(cursor), and close the cursor. Several
 * helpers turn currency codes into pairs prefixed with "USD", taking the codes from the currency
 * table, from the stored price alerts or from a CSV asset. All methods share one database handle.
 */
package com.obbemex.currencyexchange.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obbemex.currencyexchange.MyApplication;
import com.obbemex.currencyexchange.model.ChartObject;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.newsalert.NewsAlert;
import com.obbemex.currencyexchange.pricealert.PriceAlert;
import com.obbemex.currencyexchange.utils.CsvReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbAdapter {
	
	/**
	 * Taken once in the constructor, so each adapter keeps whichever handle MyApplication returned
	 * when it was created.
	 */
	private SQLiteDatabase db;
	
	private static DbAdapter dbAdapter;
	
	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static DbAdapter getSingleInstance() {
		if (dbAdapter == null) {
			dbAdapter = new DbAdapter();
		} 
		return dbAdapter;
	}
	
	/**
	 * Public, so callers can also create extra adapters outside getSingleInstance; each one
	 * fetches its own handle from MyApplication.
	 */
	public DbAdapter() {
		db = MyApplication.getWritableDatabase();
	}
	
	/**
	 * No id is supplied, so the row's id comes from the table. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public long insertCurrency(String currency_code, 
			String currency_name, String currency_full_name, 
			String country_code, int flag_id, 
			int favorite, long mode_time) {
		
		ContentValues cv = new ContentValues();
		cv.put("currency_code", currency_code);
		cv.put("currency_name", currency_name);
		cv.put("currency_full_name", currency_full_name);
		cv.put("country_code", country_code);
		cv.put("flag_id", flag_id);
		cv.put("favorite", favorite);
		cv.put("mode_time", mode_time);
	    
	    return db.insert("currencyexchange", null, cv);
	}
	
	/**
	 * Rewrites every column of the row whose id equals id, including id itself with the same
	 * value. Returns the number of rows changed, so 0 means no row has that id.
	 */
	public long updateCurrency(int id, String currencyCode,
			String currencyName, String currencyFullName, String countryCode, int countryFlag,
			int favorite, long mModeTime) {
		
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("currency_code", currencyCode);
		args.put("currency_name", currencyName);
		args.put("currency_full_name", currencyFullName);
		args.put("country_code", countryCode);
		args.put("flag_id", countryFlag);
		args.put("favorite", favorite);
		args.put("mode_time", mModeTime);
		
	    return db.update("currencyexchange", args, "id"
	    		+ "=" + id, null);
	}
	
	/**
	 * Rows come from fetchDbo(favorite), so they are sorted by currency_code. When there are no
	 * rows the method returns Collections.emptyList(), which cannot be modified, so callers must
	 * not add to the result.
	 */
	public List<DBObject> fetchDBObjectList(final boolean favorite) {
		List<DBObject> dboList = new ArrayList<DBObject>();
		Cursor cursor = fetchDbo(favorite);
		// A new cursor sits before the first row, so moveToFirst is needed before load. The
		// finally block closes the cursor even if a load throws.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	DBObject dbo = new DBObject();
	            	dbo.load(cursor);
	            	dboList.add(dbo);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (dboList.size() > 0) {
			return dboList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Works like fetchDBObjectList but returns every currency, in id order, through fetchDbo().
	 */
	public List<DBObject> fetchDBObjectListAll() {
		List<DBObject> dboList = new ArrayList<DBObject>();
		Cursor cursor = fetchDbo();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	DBObject dbo = new DBObject();
	            	dbo.load(cursor);
	            	dboList.add(dbo);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (dboList.size() > 0) {
			return dboList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Loads only the first row whose currency_code matches. When nothing matches it returns a new
	 * DBObject that was never loaded, not null, so a null check cannot detect a missing currency.
	 */
	public DBObject fetchSingleDboData(String nameOfCurrency) {
		DBObject dbo = new DBObject();
		
		String selection = "currency_code = ?";
		Cursor cursor = db.query("currencyexchange", new String[] { "id", "currency_code", "currency_name",
				"currency_full_name", "country_code", "flag_id", "favorite", "mode_time" }, 
				selection, new String[] { String.valueOf(nameOfCurrency) }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			dbo.load(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		
		return dbo;
	}
	
	public DBObject fetchSingleDboDataWhereCountryCode(String countryCode) {
		// This matches on country_code, not currency code. Like
		// fetchSingleDboData, it returns an unloaded DBObject when nothing matches.
		DBObject dbo = new DBObject();
		
		// If several currencies share one country code, only the first row the query returns is
		// loaded.
		String selection = "country_code = ?";
		Cursor cursor = db.query("currencyexchange", new String[] { "id", "currency_code", "currency_name",
				"currency_full_name", "country_code", "flag_id", "favorite", "mode_time" }, 
				selection, new String[] { String.valueOf(countryCode) }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			dbo.load(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		
		return dbo;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. Rows are ordered by id.
	 */
	public Cursor fetchDbo() {
		return db.query("currencyexchange", new String[] { "id", "currency_code", "currency_name",
				"currency_full_name", "country_code", "flag_id", "favorite", "mode_time" },
				null, null, null, null,
				"id");	
	}
	
	/**
	 * The flag is bound as the text "1" or "0", which are the 1/0 values that updateFavorite and
	 * insertCurrency store. The caller must close the returned cursor.
	 */
	public Cursor fetchDbo(final boolean favorite) {
		
		String favoriteValue = favorite ? "1" : "0";
		
	    return db.query("currencyexchange", new String[] { "id", "currency_code", "currency_name",
	    		"currency_full_name", "country_code", "flag_id", "favorite", "mode_time" },
	    		"favorite" + "=?", 
	    		new String[] { favoriteValue }, null, null,
	    		"currency_code"+" ASC");
	}
	
	/**
	 * Returns false when no currency has the code. Otherwise it loads the row, sets favorite to 1
	 * or 0, and returns what DBObject.update() reports; it does not go through updateCurrency.
	 */
	public boolean updateFavorite(String currencyCode, boolean mark) {
		boolean result = false;
		
		// Check to see if the record exist
		String selection = "currency_code = ?";
		Cursor cursor = db.query("currencyexchange", new String[] { "id", "currency_code", "currency_name",
				"currency_full_name", "country_code", "flag_id", "favorite", "mode_time" },
				selection, new String[] { String.valueOf(currencyCode) }, null, null, null);
		// Only the first matching row is changed, even when several rows share the code.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			DBObject dbo = new DBObject();
			dbo.load(cursor);
			
			dbo.setFavorite(mark?1:0);
			
			result = dbo.update();
		}
		cursor.close();
		
		return result;
	}
	
	/**
	 * Returns the number of rows removed, so 0 means no row had that id.
	 */
	public long deleteDBObject(int rowId) throws android.database.SQLException {
		return db.delete("currencyexchange",
				"id" + " = " + rowId, null);
	}
	
	/**
	 * Every row with this currency code is removed, and the count is returned.
	 */
	public long deleteDBObject(String currencyCode) throws android.database.SQLException {
		return db.delete("currencyexchange",
				"currency_code" + " = ?", new String[]{currencyCode});
	}
	
	/**
	 * Because of IF EXISTS, dropping a missing table still returns true. It returns false only
	 * when execSQL throws SQLException. tableName goes straight into the SQL text, so it must be a
	 * plain table identifier.
	 */
	public Boolean deleteSingleTable(String tableName) {
		try {
			String sql = "DROP TABLE IF EXISTS "+tableName;
			db.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * currencyPair is the joined code the pair helpers build, for example "USDEUR". Returns the
	 * row id, or -1 on failure.
	 */
	public long insertCurrencyPair(String currencyPair, double mRate, long mModeTime) {
		
		ContentValues cv = new ContentValues();
		
		cv.put("currency_pair", currencyPair);
		cv.put("rate", mRate);
		cv.put("mode_time", mModeTime);
	    
	    return db.insert("currencypair", null, cv);
	}
	
	/**
	 * No ORDER BY is given, so the list comes back in whatever order SQLite returns the rows. An
	 * empty result is the unmodifiable Collections.emptyList().
	 */
	public List<CurrencyPairObject> fetchCurrencyPair() {
		
		List<CurrencyPairObject> dboList = new ArrayList<CurrencyPairObject>();
		
		Cursor cursor = db.query("currencypair", new String[] { "id", "currency_pair", "rate", "mode_time" },
				null, null, null, null, null); 
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	CurrencyPairObject cpo = new CurrencyPairObject();
	            	cpo.load(cursor);
	            	dboList.add(cpo);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (dboList.size() > 0) {
			return dboList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Unlike fetchSingleDboData, this returns null when no row has the pair.
	 */
	public CurrencyPairObject fetchSinglePairData(String pair) {
		
		CurrencyPairObject cpo = new CurrencyPairObject();
		
	    String selection = "currency_pair=?"; 
	    Cursor cursor = db.query("currencypair", new String[] { "id", "currency_pair", "rate", "mode_time" },  
	    		selection, new String[] { String.valueOf(pair) }, null, null, null); 
	    
	    if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	cpo.load(cursor);
	    	cursor.close();
	        return cpo;
	    } else {
	    	cursor.close();
	    }
	    
	    return null;
	}
	
	/**
	 * The row is matched by currency_pair, not by id. The given id is also written into that row's
	 * id column. Returns the number of rows changed, so 0 means the pair is not stored yet.
	 */
	public long updateCurrencyPair(int id, String currencyPair,
			double rate, long mModeTime) {
		
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("currency_pair", currencyPair);
		args.put("rate", rate);
		args.put("mode_time", mModeTime);
		
		String where = "currency_pair = ?";
		
	    return db.update("currencypair", args, where, new String[] { String.valueOf(currencyPair) });
	}
	
	/**
	 * No id is supplied here. The update and fetch methods below only ever touch the row with id
	 * 1, so a settings row stored under any other id is never read or changed by this class.
	 */
	public long insertSystemInfo(int mNumberOfDecimals, int mTimeFormat, int mLanguage,
			int isAutoUpate, int mUpdateFreq, long mModeTime) {
		ContentValues cv = new ContentValues();
		
		cv.put("number_of_decimals", mNumberOfDecimals);
		cv.put("time_format", mTimeFormat);
		cv.put("language", mLanguage);
		cv.put("is_auto_update", isAutoUpate);
		cv.put("update_freq", mUpdateFreq);
		cv.put("update_time", mModeTime);
		
		return db.insert("systems", null, cv);
	}
	
	/**
	 * Touches only the row with id 1. Returns 0 when that row does not exist.
	 */
	public long updateSystemInfo(int mNumberOfDecimals, int mTimeFormat, 
			int mLanguage, int isAutoUpate, int mUpdateFreq, long mModeTime) {
		ContentValues args = new ContentValues();
		
		args.put("number_of_decimals", mNumberOfDecimals);
		args.put("time_format", mTimeFormat);
		args.put("language", mLanguage);
		args.put("is_auto_update", isAutoUpate);
		args.put("update_freq", mUpdateFreq);
		args.put("update_time", mModeTime);
		
	    return db.update("systems", args, "id" + 
	    		"=" + 1 , null);
	}
	
	/**
	 * When row 1 is missing, this returns a SystemObject that was never loaded, carrying only its
	 * constructor defaults.
	 */
	public SystemObject fetchSystemObjectInfo() {
		SystemObject sysObject = new SystemObject();
		
		Cursor cursor = db.query("systems", new String[] { "id", "number_of_decimals", "time_format",
				"language", "is_auto_update", "update_freq", "update_time" }, 
				"id" + "=" + 1, 
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sysObject.load(cursor);
		} 
		cursor.close();
		
		return sysObject;
	}
	
	/**
	 * Counts the rows first. An empty table is reported as deleted without calling delete.
	 * Otherwise every row is deleted (null where clause), and any returned count of 0 or more
	 * yields true. The table name is joined into the SQL, and a missing table makes rawQuery
	 * throw, which is not caught here.
	 */
	public boolean deleteTable(String nameOfTable) {
		boolean isDelete = false;
		Cursor cursor = db.rawQuery("select count(*) from " + nameOfTable, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getInt(0);
	         cursor.close();
	         
	         if (count > 0) {
	        	 isDelete = db.delete(nameOfTable, null, null) > -1;
	         } else {
	        	 isDelete = true;
	         }
		} else {
			isDelete = false;
		}
		
		return isDelete;
	}
	
	public long insertChartInfo(String chartName, String currencyPair, 
			String fileName, long mModeTime) {
		
		ContentValues cv = new ContentValues();
		
		cv.put("chart_name", chartName);
		cv.put("currency_pair", currencyPair);
		cv.put("file_name", fileName);
		cv.put("mode_time", mModeTime);
	    
	    return db.insert("chart", null, cv);
	}
	
	/**
	 * Matches the row by id. Unlike the other update methods, the id is not put into the new
	 * values.
	 */
	public long updateChartInfo(int id, String chartName,
			String currencyPair, String fileName, long mModeTime) {
		
		ContentValues args = new ContentValues();
		args.put("chart_name", chartName);
		args.put("currency_pair", currencyPair);
		args.put("file_name", fileName);
		args.put("mode_time", mModeTime);
		
	    return db.update("chart", args, "id" + "=" + id, null);
	}
	
	/**
	 * Fetch chart info based on chart name
	 */
	public ChartObject fetchSingleChartData(String chartName) {
		
		ChartObject co = new ChartObject();
		
	    String selection = "chart_name=?"; 
	    Cursor cursor = db.query("chart", new String[] { "id", "chart_name", "currency_pair", "file_name", "mode_time" }, 
	    		selection, new String[] { String.valueOf(chartName) }, null, null, null); 
	    
	    
	    // Only the first chart with that name is loaded, and null is returned when none exists.
	    if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	co.load(cursor);
	    	cursor.close();
	        return co;
	    } else {
	    	cursor.close();
	    }
	    
	    return null;
	}
	
	/**
	 * No ORDER BY is given, so charts come back in SQLite's order. The cursor is closed after the
	 * loop rather than in a finally block.
	 */
	public List<ChartObject> fetchChart() {
		
		List<ChartObject> coList = new ArrayList<ChartObject>();
		
		Cursor cursor = db.query("chart", new String[] { "id", "chart_name", "currency_pair", "file_name", "mode_time" },
				null, null, null, null, null); 
		
		if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	while (!cursor.isAfterLast()) {
	    		ChartObject co = new ChartObject();
	    		co.load(cursor);
	    		coList.add(co);
	    		cursor.moveToNext();
	    	}
		}
		cursor.close();
		
		if (coList.size() > 0) {
			return coList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Builds one USD-based pair for each stored currency, in id order, skipping USD itself
	 * case-insensitively. Example: stored rows USD, EUR, JPY give code EUR with pair "USDEUR" and
	 * code JPY with pair "USDJPY". The result is a modifiable ArrayList, and it may be empty.
	 */
	public List<SimpleCurrencyPair> fetchListOfSimpleCurrenciesPair() {
		// first fetch all currency list
		List<DBObject> currencyList = fetchDBObjectListAll();
		
		int inListSize = currencyList.size();
		
		List<SimpleCurrencyPair> pairList = new ArrayList<SimpleCurrencyPair>();
		
		for (int i = 0; i < inListSize; i++) {
			String anotherPair = currencyList.get(i).getCurrencyCode();
			
			if (!anotherPair.equalsIgnoreCase("USD")) {
				SimpleCurrencyPair scp = new SimpleCurrencyPair();
				scp.setCurrencyCode(anotherPair);
				scp.setPair("USD" + anotherPair);
				pairList.add(scp);
			}		
		}
		
		return pairList;
	}
	
	/**
	 * 
	 * @return non duplicated currency code for price alert
	 */
	public List<SimpleCurrencyPair> fetchPriceAlertCurrencyList() {
		// Pairs appear in the order each code is first seen, scanning alerts by currency_code_from
		// ascending and taking the from-code before the to-code. Example: alerts EUR→USD, EUR→JPY,
		// GBP→EUR give EUR, JPY, GBP. USD is skipped, and each later EUR is already found.
		List<SimpleCurrencyPair> pairList = new ArrayList<SimpleCurrencyPair>();
		
		List<PriceAlert> fullList = fetchListPriceAlert();
		
		for (PriceAlert priceAlert : fullList) {
			String currencyCodeFrom = priceAlert.getCurrencyCodeFrom();
			String currencyCodeTo = priceAlert.getCurrencyCodeTo();
			
			boolean isFoundFrom = false;
			boolean isFoundTo = false;
			
			// The list is rescanned for every code, and matching ignores case, so "eur" and "EUR"
			// count as one entry and the spelling seen first is kept.
			for (SimpleCurrencyPair simplePair : pairList) {
				if (simplePair.getCurrencyCode().equalsIgnoreCase(currencyCodeFrom)) {
					isFoundFrom = true;
				}
			}
			
			if (!currencyCodeFrom.equalsIgnoreCase("USD") && (!isFoundFrom)) {
				SimpleCurrencyPair scp = new SimpleCurrencyPair();
				scp.setCurrencyCode(currencyCodeFrom);
				scp.setPair("USD" + currencyCodeFrom);
				pairList.add(scp);
			}
			
			// This scan runs after the from-code may have been added, so an alert whose from and
			// to codes are equal adds only one entry.
			for (SimpleCurrencyPair simplePair : pairList) {
				if (simplePair.getCurrencyCode().equalsIgnoreCase(currencyCodeTo)) {
					isFoundTo = true;
				}
			}
			
			if (!currencyCodeTo.equalsIgnoreCase("USD") && (!isFoundTo)) {
				SimpleCurrencyPair scp = new SimpleCurrencyPair();
				scp.setCurrencyCode(currencyCodeTo);
				scp.setPair("USD" + currencyCodeTo);
				pairList.add(scp);
			}
		}
		
		return pairList;
	}
	
	/**
	 * Same pairing as fetchListOfSimpleCurrenciesPair(), but only for currencies with the given
	 * favorite flag, so the order follows currency_code ascending.
	 */
	public List<SimpleCurrencyPair> fetchListOfSimpleCurrenciesPair(boolean favoriteStatus) {
		// first fetch the currencies with the given favorite status
		List<DBObject> currencyList = fetchDBObjectList(favoriteStatus);
		
		int inListSize = currencyList.size();
		
		List<SimpleCurrencyPair> pairList = new ArrayList<SimpleCurrencyPair>();
		
		for (int i = 0; i < inListSize; i++) {
			String anotherPair = currencyList.get(i).getCurrencyCode();
			
			if (!anotherPair.equalsIgnoreCase("USD")) {
				SimpleCurrencyPair scp = new SimpleCurrencyPair();
				scp.setCurrencyCode(anotherPair);
				scp.setPair("USD" + anotherPair);
				pairList.add(scp);
			}		
		}
		
		return pairList;
	}
	
	public List<SimpleCurrencyPair> convertCsvFileToCurrencyPairList(Context context, final String csvFileName) {
		List<SimpleCurrencyPair> pairList = new ArrayList<SimpleCurrencyPair>();
		
		// Try-with-resources closes the reader, and with it the asset stream, even when reading
		// fails. An IOException is swallowed, so a missing or unreadable asset yields the pairs
		// collected so far, possibly none.
		try (InputStreamReader in = new InputStreamReader(context.getAssets().open(csvFileName))) {
			CsvReader products = new CsvReader(in, ',');
			products.setEscapeMode(CsvReader.ESCAPE_MODE_DOUBLED);
			
			// the first record is the header
			boolean isRead = false;
			while (products.readRecord()) {
				if (!isRead) {
					isRead = true;
					continue;
				}
				
				// The currency code is taken from the second column, so every data row must have
				// at least two values. A shorter row throws ArrayIndexOutOfBoundsException, which
				// is not caught.
				String[] inData = products.getValues();
				
				String anotherPair = inData[1];
				
				// This check uses case-sensitive equals, unlike the database-based helpers, so a
				// lowercase "usd" in the file would produce a pair.
				if (!anotherPair.equals("USD")) {
					SimpleCurrencyPair scp = new SimpleCurrencyPair();
					scp.setCurrencyCode(anotherPair);
					scp.setPair("USD" + anotherPair);
					pairList.add(scp);
				}
			}
		} catch (IOException e) {
		}
		
		return pairList;
	}
	
	/**
	 * Rewrites every column of the news alert whose id matches, including id itself. Returns the
	 * number of rows changed.
	 */
	public long updateNewsAlert(final int id, final String currencyCode, 
			final int updateFrequency, final long startTime, final long lastNewsPubTime, 
			final int isEnabled, final long modeTime) {
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("currency_code", currencyCode);
		args.put("alert_frequency", updateFrequency);
		args.put("start_time", startTime);
		args.put("last_news_pub_time", lastNewsPubTime);
		args.put("is_enabled", isEnabled);
		args.put("mode_time", modeTime);
		
	    return db.update("newsalerts", args, "id" + 
	    		"=" + id, null);
	}
	
	/**
	 * No id is supplied, so the table assigns it. Returns the row id, or -1 on failure.
	 */
	public long insertNewsAlert(final String currencyCode, 
			final int updateFrequency, final long startTime, final long lastNewsPubTime, 
			final int isEnabled, final long modeTime) {
		ContentValues cv = new ContentValues();
		
		cv.put("currency_code", currencyCode);
		cv.put("alert_frequency", updateFrequency);
		cv.put("start_time", startTime);
		cv.put("last_news_pub_time", lastNewsPubTime);
		cv.put("is_enabled", isEnabled);
		cv.put("mode_time", modeTime);
	    
	    return db.insert("newsalerts", null, cv);
	}
	
	/**
	 * Returns the number of rows deleted, so 0 means no alert had that id.
	 */
	public long deleteNewsAlert(int rowId) throws android.database.SQLException {
		return db.delete("newsalerts",
				"id" + " = " + rowId, null);
	}
	
	/**
	 * Every news alert, sorted by currency_code. An empty result is the unmodifiable
	 * Collections.emptyList().
	 */
	public List<NewsAlert> fetchNewsAlertList() {
		List<NewsAlert> naList = new ArrayList<NewsAlert>();
		String orderBy = "currency_code"+" ASC";
		Cursor cursor = db.query("newsalerts", NewsAlert.PROJECTION,
				null, null, null, null, orderBy);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	NewsAlert na = new NewsAlert();
	            	na.load(cursor);
	            	naList.add(na);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (naList.size() > 0) {
			return naList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Same as fetchNewsAlertList, but only alerts whose is_enabled column equals 1.
	 */
	public List<NewsAlert> fetchNewsAlertList_BY_ENABLED() {
		
		String selection = "is_enabled" + "=?";
		String[] selectionArgs = new String[] { "1" };
		String orderBy = "currency_code"+" ASC";
		
		
		List<NewsAlert> naList = new ArrayList<NewsAlert>();
		Cursor cursor = db.query("newsalerts", NewsAlert.PROJECTION,
				selection, selectionArgs, null, null, orderBy);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	NewsAlert na = new NewsAlert();
	            	na.load(cursor);
	            	naList.add(na);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (naList.size() > 0) {
			return naList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Returns null, not an empty NewsAlert, when no alert has that id.
	 */
	public NewsAlert fetchNewsAlert(int id) {
		NewsAlert na = new NewsAlert();
		String selection = "id" + " = " + id;
		Cursor cursor = db.query("newsalerts", NewsAlert.PROJECTION,  
	    		selection, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	na.load(cursor);
	    	cursor.close();
	        return na;
	    } else {
	    	cursor.close();
	    }
		return null;
	}
	
	/**
	 * Loads the first alert with that currency code, or returns null when none exists.
	 */
	public NewsAlert fetchNewsAlert(String currencyCode) {
		NewsAlert na = new NewsAlert();
		String selection = "currency_code = ?";
		Cursor cursor = db.query("newsalerts", NewsAlert.PROJECTION,  
	    		selection, new String[] { String.valueOf(currencyCode) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	na.load(cursor);
	    	cursor.close();
	        return na;
	    } else {
	    	cursor.close();
	    }
		return null;
	}
	
	/**
	 * uuid is the key that fetchPriceAlert searches on. The row id is left to the table. Returns
	 * the row id, or -1 on failure.
	 */
	public long insertPriceAlertObject(final String uuid,
			final String currencyCodeFrom, final String currencyCodeTo, final int isServiceOn, 
			final double upperTargetPrice, final double lowerTargetPrice, 
			final int isActivateUpperPrice, final int isActivateLowerPrice, 
			final int isTriggeredUpperPrice, final int isTriggeredLowerPrice,
			final long modeTime) {
		ContentValues cv = new ContentValues();
		
		cv.put("uuid", uuid);
	    cv.put("currency_code_from", currencyCodeFrom);
	    cv.put("currency_code_to", currencyCodeTo);
	    cv.put("is_service_on", isServiceOn);
	    cv.put("upper_target_price", upperTargetPrice);
	    cv.put("lower_target_price", lowerTargetPrice);
	    cv.put("is_activate_upper_price", isActivateUpperPrice);
	    cv.put("is_activate_lower_price", isActivateLowerPrice);
	    cv.put("is_triggered_upper_price", isTriggeredUpperPrice);
	    cv.put("is_triggered_lower_price", isTriggeredLowerPrice);
	    cv.put("mode_time", modeTime);
	    
	    return db.insert("pricealert", null, cv);
	}
	
	/**
	 * Matches the row by id and rewrites all columns, uuid included. Returns the number of rows
	 * changed.
	 */
	public long updatePriceAlertObject(final int id, final String uuid,
			final String currencyCodeFrom, final String currencyCodeTo, 
			final int isServiceOn, 
			final double upperTargetPrice, final double lowerTargetPrice, 
			final int isActivateUpperPrice, final int isActivateLowerPrice, 
			final int isTriggeredUpperPrice, final int isTriggeredLowerPrice,
			final long modeTime) {
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("uuid", uuid);
	    args.put("currency_code_from", currencyCodeFrom);
	    args.put("currency_code_to", currencyCodeTo);
	    args.put("is_service_on", isServiceOn);
	    args.put("upper_target_price", upperTargetPrice);
	    args.put("lower_target_price", lowerTargetPrice);
	    args.put("is_activate_upper_price", isActivateUpperPrice);
	    args.put("is_activate_lower_price", isActivateLowerPrice);
	    args.put("is_triggered_upper_price", isTriggeredUpperPrice);
	    args.put("is_triggered_lower_price", isTriggeredLowerPrice);
	    args.put("mode_time", modeTime);
	    
	    return db.update("pricealert", args, "id" + 
	    		"=" + id, null);
	}
	
	/**
	 * Returns the number of rows deleted, so 0 means no alert had that id.
	 */
	public long deletePriceAlertObject(int rowId) throws android.database.SQLException {
		return db.delete("pricealert",
				"id" + " = " + rowId, null);
	}
	
	/**
	 * Both branches return pa. When no alert has the uuid, the result is a PriceAlert that was
	 * never loaded, not null, unlike fetchNewsAlert and fetchSinglePairData.
	 */
	public PriceAlert fetchPriceAlert(String key) {
		PriceAlert pa = new PriceAlert();
		
		String selection = "uuid = ?";
		Cursor cursor = db.query("pricealert", PriceAlert.PROJECTION,  
	    		selection, new String[] { String.valueOf(key) }, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	pa.load(cursor);
	    	cursor.close();
	        return pa;
	    } else {
	    	cursor.close();
	    }
		
		return pa;
	}
	
	public List<PriceAlert> fetchListPriceAlert() {
		List<PriceAlert> paList = new ArrayList<PriceAlert>();
		// Checking for the table first turns a missing pricealert table into an empty list instead
		// of a query exception. fetchPriceAlertCurrencyList depends on this.
		if (!isPriceAlertTableExist()) {
			return Collections.emptyList();
		}
		
		// Sorting by currency_code_from fixes the order in which fetchPriceAlertCurrencyList first
		// sees each code.
		String orderBy = "currency_code_from"+" ASC";
		Cursor cursor = db.query("pricealert", PriceAlert.PROJECTION,
				null, null, null, null, orderBy);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			try {
	            while (!cursor.isAfterLast()) {
	            	PriceAlert pa = new PriceAlert();
	            	pa.load(cursor);
	            	paList.add(pa);
	            	cursor.moveToNext();
	            }
	        } finally {
	        	cursor.close();
	        }
		}
		
		if (paList.size() > 0) {
			return paList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * count(*) always yields exactly one row when the query runs, so this returns true whenever
	 * the query succeeds, and false when it fails because the table is missing.
	 */
	public boolean isPriceAlertTableExist() {
		Cursor cursor;
		try {
			// The table name is part of the SQL text, so a missing table surfaces as an
			// SQLException from rawQuery rather than as an empty cursor.
			cursor = db.rawQuery("select count(*) from " + "pricealert", null);
		} catch (SQLException e) {
			return false;
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		
		return false;
	}
	
}
