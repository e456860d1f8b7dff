/*
 * Formats numbers and times using settings read from the database system object. numberOfDecimals
 * and convertNumberOfString map the stored language number to a Locale through AppLanguages, then
 * format a double with a fixed count of fraction digits. That count comes from the settings or
 * from the caller. dateFormater picks a date, 12-hour or 24-hour pattern. getChart resolves a
 * cached chart file through StoreImagesHelper.
 */
package com.obbemex.currencyexchange.utils;

import com.obbemex.currencyexchange.MyApplication;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.SystemObject;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyUtils {
	public static String numberOfDecimals(double doubleValue) {
		SystemObject sob = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
		// Counts outside 0..5, including negatives, fall to the default case and format with five
		// decimals.
		int nDecimal = sob.getNumberOfDecimals();
		
		AppLanguages appLanguages = new AppLanguages();
		Locale mLocale = null;
		String languageCode = "en";
    	int nLanguage = sob.getLanguage();
    	
		LanguageObject crtLanguage = null;
		List<LanguageObject> listAll = appLanguages.getLanguages();
		// The first AppLanguages entry whose number equals the stored language wins; none leaves
		// crtLanguage null and the English locale is used.
		for (int i = 0; i < listAll.size(); i++) {
			if (nLanguage == listAll.get(i).getNumber()) {
				crtLanguage = listAll.get(i);
				break;
			}
		}
    	
		if (crtLanguage != null) {
			languageCode = crtLanguage.getLanguage();
			
			// Checks run in this order with contains, so a code holding "zh_CN" is caught before
			// the "hi" and "ar" tests; codes containing "ar" are formatted with the English
			// locale, and "hi" gets the India region.
			if (languageCode.contains("zh_CN")) {
				mLocale = Locale.SIMPLIFIED_CHINESE;
				
			} else if (languageCode.contains("zh_TW")) {
				mLocale = Locale.TRADITIONAL_CHINESE;
				
			} else if (languageCode.contains("hi")) {
				mLocale = new Locale("hi", "IN");
			} else if (languageCode.contains("ar")) {
				mLocale = new Locale("en");
			} else {
				mLocale = new Locale(languageCode);
			}
			
		} else {
			mLocale = new Locale("en");
		}
		
		String myDecimal;
		
		// The locale decides the decimal separator, e.g. 1234.5 with 2 decimals gives "1234.50" in
		// English and "1234,50" in German; no grouping separators are added.
		switch (nDecimal) {
		case 0:
			myDecimal = String.format(mLocale, "%.0f", doubleValue);
			break;
		case 1:
			myDecimal = String.format(mLocale, "%.1f", doubleValue);
			break;
		case 2:
			myDecimal = String.format(mLocale, "%.2f", doubleValue);
			break;
		case 3:
			myDecimal = String.format(mLocale, "%.3f", doubleValue);
			break;
		case 4:
			myDecimal = String.format(mLocale, "%.4f", doubleValue);
			break;
		case 5:
			myDecimal = String.format(mLocale, "%.5f", doubleValue);
			break;
		default:
			myDecimal = String.format(mLocale, "%.5f", doubleValue);
			break;
		}
		
		return myDecimal;
	}
	
    /**
     * Same locale resolution as numberOfDecimals, but the digit count comes from the caller
     * instead of the stored settings, e.g. (2.345678, 3) gives "2.346" in English.
     */
    public static String convertNumberOfString(double testNumber, int nDecimal) {
        SystemObject sob = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
        
        AppLanguages appLanguages = new AppLanguages();
        Locale mLocale = null;
        String languageCode = "en";
        int nLanguage = sob.getLanguage();
        
        LanguageObject crtLanguage = null;
        List<LanguageObject> listAll = appLanguages.getLanguages();
        for (int i = 0; i < listAll.size(); i++) {
            if (nLanguage == listAll.get(i).getNumber()) {
                crtLanguage = listAll.get(i);
                break;
            }
        }
        
        if (crtLanguage != null) {
            languageCode = crtLanguage.getLanguage();

            if (languageCode.contains("zh_CN")) {
                mLocale = Locale.SIMPLIFIED_CHINESE;
                
            } else if (languageCode.contains("zh_TW")) {
                mLocale = Locale.TRADITIONAL_CHINESE;
                
            } else if (languageCode.contains("hi")) {
                mLocale = new Locale("hi", "IN");
            } else if (languageCode.contains("ar")) {
                mLocale = new Locale("en");
            } else {
                mLocale = new Locale(languageCode);
            }
            
        } else {
            mLocale = new Locale("en");
        }
        
        String myDecimal;
        
        switch (nDecimal) {
        case 0:
            myDecimal = String.format(mLocale, "%.0f", testNumber);
            break;
        case 1:
            myDecimal = String.format(mLocale, "%.1f", testNumber);
            break;
        case 2:
            myDecimal = String.format(mLocale, "%.2f", testNumber);
            break;
        case 3:
            myDecimal = String.format(mLocale, "%.3f", testNumber);
            break;
        case 4:
            myDecimal = String.format(mLocale, "%.4f", testNumber);
            break;
        case 5:
            myDecimal = String.format(mLocale, "%.5f", testNumber);
            break;
        default:
            myDecimal = String.format(mLocale, "%.5f", testNumber);
            break;
        }
        
        return myDecimal;
    }

	public static String covertStringHindiToIndonesianNotUsing(String hindiString) {
		// Parses with the hi-IN number format and returns the parsed Number's toString; a whole
		// value comes back as a Long without a decimal point, and text after the leading number is
		// ignored.
		NumberFormat us = NumberFormat.getInstance(new Locale("hi","IN"));
		String rtnString= "0";
		try
		{
			rtnString = us.parse(hindiString).toString();
		}
		catch(ParseException e)
		{        
			// unparsable input yields "0"
		}
		return rtnString;

	}
	
	public static String dateFormater(boolean dateOnly, long time){
		boolean isTimeFomat12 = false;  //false: current default
		SystemObject sob = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
		int timeFormat = sob.getTimeFormat();
		if(timeFormat == 0){  //0: 12 hours
			isTimeFomat12 = true;
		}
		
		 // Date-only output is day.month.four-digit-year. The 12-hour pattern shows hours, minutes
		 // and an AM/PM marker without seconds, and the 24-hour pattern includes seconds, e.g.
		 // "02:05 PM" versus "14:05:09".
		 SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		 SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm:ss");
		 SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm aa");
		 
		 if(dateOnly){
			 return dateFormat.format(time).toString();
		 }else{
			 return isTimeFomat12 ? timeFormat12.format(time).toString() : timeFormat24.format(time).toString();
		 }
		 
	}

	/**
	 * The cached chart image of that name, or null when none is stored.
	 */
	public static File getChart(String fileName) {
		File file = StoreImagesHelper.newInstance().toFile(MyApplication.getInstance(), fileName);
		return file.exists() ? file : null;
	}
}
