/*
 * Static counterpart of the three-letter-country setup. It reads the default shared preferences
 * from the Context and commits a USD/EUR fallback with the done flag. It then picks EUR/USD for
 * countries in Constants.EUROPEAN_COUNTRIES_CODE_LIST, USD/EUR for "USA", or the currency of the
 * database row found by country code paired with USD, and commits the result. Two helpers also map
 * a locale to its ISO 4217 currency code through java.util.Currency.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;

import java.util.Currency;
import java.util.Locale;

public class MyLocalization {
	
	/**
	 * To setup default action of currency exchange
	 */
	public static void defaultCurrencySetup(Context context) {
		String from = "USD";
		String to = "EUR";
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String countryCode = context.getResources().getConfiguration().locale.getISO3Country();

		sp.edit().putString("sp_key_currency_code_from", "USD").commit();
		sp.edit().putString("sp_key_currency_code_to", "EUR").commit();
		sp.edit().putBoolean("sp_key_is_default_locale_setup_done", true).commit();

		boolean isEuropean = compareEuropeanCountry(countryCode);
		boolean isUSA = false;
		DBObject favObj = null;
		if (isEuropean == false) {
			isUSA = compareUsaCountry(countryCode);
		}
		if (isEuropean == false && isUSA == false) {
			// The lookup happens only for countries outside both groups; a found row is marked
			// favorite and saved before its code is used.
			favObj = DbAdapter.getSingleInstance().fetchSingleDboDataWhereCountryCode(countryCode);
		}
		if (isEuropean) {
			from = "EUR";
			to = "USD";
		} else if (isUSA) {
			from = "USD";
			to = "EUR";
		} else {
			if (favObj.getCurrencyCode() != null) {
				favObj.setFavorite(1);
				favObj.update();
				String code = favObj.getCurrencyCode();
				if(code.length()>0){
					from = code;
					to = "USD";
				}
			} else {
				from = "USD";
				to ="EUR";
			}
		}

		sp.edit().putString("sp_key_currency_code_from", from).commit();
		sp.edit().putString("sp_key_currency_code_to", to).commit();
		sp.edit().putBoolean("sp_key_is_default_locale_setup_done", true).commit();
	}
	
	private static boolean compareUsaCountry(String myCountry) {
		boolean isUSA = false;
		
		if (myCountry.equals("USA")) {
			isUSA = true;
		}
		
		return isUSA;
	}

	public static boolean compareEuropeanCountry(String country) {
		int size = Constants.EUROPEAN_COUNTRIES_CODE_LIST.length;
		for (int i = 0; i < size; i++) {
			if (country.equals(Constants.EUROPEAN_COUNTRIES_CODE_LIST[i])) {
				return true;
			}
		}
		return false;
	}
	
	public static String getCurrencyCode(Context context) {
		// Currency.getInstance throws IllegalArgumentException when the configuration locale has
		// no supported country, e.g. a language-only locale.
		return Currency.getInstance(context.getResources().getConfiguration().locale).getCurrencyCode();
	}
	
	/**
	 * Instance method doing the same conversion for an explicit Locale, e.g. Locale.JAPAN gives
	 * "JPY".
	 */
	public String getCurrencyCode(Locale mLocale) {
		return Currency.getInstance(mLocale).getCurrencyCode();
		
	}
	
}
