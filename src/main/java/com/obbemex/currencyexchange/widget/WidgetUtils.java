/*
 * Keeps per-widget settings for a home-screen currency widget in one private preferences file,
 * each key made of a prefix plus the widget id, and computes the converted amount a widget shows.
 * The amount and currency getters seed a missing entry and write it back through the matching
 * setter, so a first read also persists a default. getExchangeResult reads the stored amount
 * through getAmountFrom and multiplies it by the Converter's rate. deleteTitlePref removes the
 * title, amount and currency entries for one id together.
 */
package com.obbemex.currencyexchange.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obbemex.currencyexchange.Converter;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.util.Locale;

public class WidgetUtils {
	
	private static final String PREFS_NAME = "com.obbemex.currencyexchange10.widget.MyAppWidget";
    /**
     * Each prefix is joined with the widget id, e.g. id 42 gives the key "appwidget_amount_42".
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";
    private static final String PREF_PREFIX_KEY_AMOUNT = "appwidget_amount_";
    private static final String PREF_PREFIX_KEY_DEF_CURRENCY_CODE = "appwidget_currency_code_";
	
    /**
     * A missing amount is seeded as "1" and persisted before parsing. A comma decimal separator is
     * turned into a dot so Double.valueOf accepts it, e.g. "2,5" becomes 2.5. Unparseable text
     * makes Double.valueOf throw NumberFormatException.
     */
    public static String getAmountFrom(Context context, int appWidgetId){
    	SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String strTmp = sp.getString(PREF_PREFIX_KEY_AMOUNT + appWidgetId, "NULL");
    	if(strTmp.equals("NULL")){
    		strTmp = "1";
    		setAmountFrom(context, strTmp, appWidgetId);
    	}
    	if(strTmp.contains(",")){
    		strTmp = strTmp.replace(",", ".");
    	}
    	double dTmp = Double.valueOf(strTmp);

    	return MyUtils.numberOfDecimals(dTmp);
    }
    
    public static void setAmountFrom(Context context, String strAmount, int appWidgetId){
		SharedPreferences.Editor sp = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		sp.putString(PREF_PREFIX_KEY_AMOUNT + appWidgetId, strAmount);
		sp.commit();
    }
    
    /**
     * Falls back first to the app-wide preference "sp_key_currency_code_from", then to "SGD", and
     * stores that choice for this widget. After that, changes to the app-wide setting no longer
     * affect this widget.
     */
    public static String getCurrencyCodeFrom(Context context, int appWidgetId){
   	    SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
   	    String result = sp.getString(PREF_PREFIX_KEY_DEF_CURRENCY_CODE + appWidgetId, "NULL");
   	    
    	if(result.equalsIgnoreCase("NULL")){
   	        SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(context);
   	        result = mSp.getString("sp_key_currency_code_from", "SGD");
    		setCurrencyCodeFrom(context, appWidgetId, result);
    	}   	
    	return result;
    }
    
    public static void setCurrencyCodeFrom(Context context, int appWidgetId, String strCurrencyCode){
		SharedPreferences.Editor sp = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		sp.putString(PREF_PREFIX_KEY_DEF_CURRENCY_CODE + appWidgetId, strCurrencyCode);
		sp.commit();
    }
    
    /**
     * Builds a drawable name such as "flag_sgd" from "SGD"; Locale.US keeps the lowercasing
     * independent of the device locale. getIdentifier returns 0 when no such drawable exists.
     */
    public static int getFlagResourcesId(Context context, String currencyCode){
    	String flagName = "flag_" + currencyCode.toLowerCase(Locale.US);
    	return context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
	}
    
    /**
     * Matching currencies return the stored amount unchanged without creating a Converter.
     * Otherwise the amount is multiplied by the rate for the (to, from) pair, e.g. amount 10 and
     * rate 1.35 give 13.5 before formatting.
     */
    public static String getExchangeResult(Context context, String currencyFrom, String currencyTo, int appWidgetId){
    	if(currencyFrom.equalsIgnoreCase(currencyTo)){
    		
    		return getAmountFrom(context, appWidgetId);
    	}

    	double dExchangeRate;
    	double dNum;
		Converter mConverter = new Converter();

		String strNum = getAmountFrom(context, appWidgetId);
		// The amount has already been formatted by getAmountFrom, so any comma it carries is
		// normalised again before parsing.
		if (strNum.contains(",")) {
			strNum = strNum.replace(",", ".");
		}

		dNum = Double.valueOf(strNum);// check number valid
		dExchangeRate = mConverter.getExchangeRateAutoCheck(currencyTo,
				currencyFrom, context);	
		
		return MyUtils.numberOfDecimals(dExchangeRate * dNum);
    }
    
    /**
     * Returns without writing when the value read is not the "no_found" default given for a
     * missing key; otherwise stores the title under "appwidget_<id>".
     */
    public static void saveTitlePref(Context context, int appWidgetId, String sValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String sKey = PREF_PREFIX_KEY + appWidgetId;
		String findKey = prefs.getString(sKey, "no_found");
		Log.d("WidgetKey", findKey);
		if (findKey != "no_found") {
			return;
		}
        SharedPreferences.Editor prefsEdit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefsEdit.putString(PREF_PREFIX_KEY + appWidgetId, sValue);
        prefsEdit.commit();
        Log.d("AppId", PREF_PREFIX_KEY + appWidgetId);
    }
    
    /**
     * The read before the removals only feeds the log; all three per-widget entries go in a single
     * commit.
     */
    public static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String sKey = PREF_PREFIX_KEY + appWidgetId;
		String findKey = prefs.getString(sKey, "no_found");
		Log.d("WidgetKey", findKey);
		SharedPreferences.Editor prefsEdit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefsEdit.remove(PREF_PREFIX_KEY + appWidgetId);
		prefsEdit.remove(PREF_PREFIX_KEY_AMOUNT + appWidgetId);
		prefsEdit.remove(PREF_PREFIX_KEY_DEF_CURRENCY_CODE + appWidgetId);
		prefsEdit.commit();
    }
}
