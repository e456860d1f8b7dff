/*
 * Picks a starting currency pair from the device country, then stores it as the from and to codes
 * in the given SharedPreferences with the setup-done flag. European countries get EUR to USD and
 * the USA gets USD to EUR. Otherwise, a currency found in the database becomes the from code
 * against USD. defaultCurrencySetup2 matches the resources' three-letter country against
 * Constants.EUROPEAN_COUNTRIES_CODE_LIST and looks the row up by country. defaultCurrencySetup
 * matches the default Locale's two-letter country, ignoring case, against the second list and
 * looks the row up by the locale's currency.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;

import java.util.Currency;
import java.util.Locale;

public class Localization {
    
    private Context ctx;
    
    public Localization(Context context) {
        ctx = context;
    }
    
    public void defaultCurrencySetup2(SharedPreferences sp) {
        String from = "USD";
        String to = "EUR";
        // getISO3Country yields three-letter codes such as "USA", which is why this variant
        // compares against "USA" and the first European list.
        String countryCode = ctx.getResources().getConfiguration().locale.getISO3Country();
        
        // The USD/EUR pair and the done flag are committed first; the final pair written at the
        // end overwrites them.
        sp.edit().putString("sp_key_currency_code_from", "USD").commit();
        sp.edit().putString("sp_key_currency_code_to", "EUR").commit();
        sp.edit().putBoolean("sp_key_is_default_locale_setup_done", true).commit();
        
        boolean isEuropean = compareEuropeanCountry2(countryCode);
        boolean isUSA = false;
        DBObject favObj = null;
        if (isEuropean == false) {
            isUSA = compareUsaCountry2(countryCode);
        }
        // The database is queried only when the country is neither European nor the USA.
        if (isEuropean == false && isUSA == false) {
            favObj = DbAdapter.getSingleInstance().fetchSingleDboDataWhereCountryCode(countryCode);
        }
        if (isEuropean) {
            from = "EUR";
            to = "USD";
        } else if (isUSA) {
            from = "USD";
            to = "EUR";
        } else {
            // The row is marked favorite and saved; a non-empty code such as "JPY" gives the pair
            // JPY to USD, while an empty code keeps USD to EUR.
            if (favObj.getCurrencyCode() != null) {
                favObj.setFavorite(1);
                favObj.update();
                String code = favObj.getCurrencyCode();
                if (code.length() > 0) {
                    from = code;
                    to = "USD";
                }
            } else {
                from = "USD";
                to = "EUR";
            }
        }
        
        sp.edit().putString("sp_key_currency_code_from", from).commit();
        sp.edit().putString("sp_key_currency_code_to", to).commit();
        sp.edit().putBoolean("sp_key_is_default_locale_setup_done", true).commit();
    }

    /**
     * To setup default action of currency exchange
     */
    public void defaultCurrencySetup(SharedPreferences sp) {
        String from = "USD";
        String to = "EUR";
        Locale mLocale = Locale.getDefault();
        // getCountry returns the two-letter code, e.g. "DE", or an empty string when the locale
        // has no country.
        String countryCode = mLocale.getCountry();
        
        try {
            boolean isEuropean = compareEuropeanCountry(countryCode);
            boolean isUSA = false;
            if (isEuropean == false) {
                isUSA = compareUsaCountry(countryCode);
            }
            
            DBObject favObj = null;
            if (isEuropean) {
                from = "EUR";
                to = "USD";
            } else if (isUSA) {
                from = "USD";
                to = "EUR";
            } else {
                // Currency.getInstance throws IllegalArgumentException for a locale without a
                // supported country, e.g. a bare "en" locale; the catch below then keeps USD to
                // EUR.
                String CurrencyCode = Currency.getInstance(mLocale).getCurrencyCode();
                favObj = DbAdapter.getSingleInstance().fetchSingleDboData(CurrencyCode);
                // Without a matching row, or with a null or empty code, the pair stays USD to EUR;
                // otherwise the row is marked favorite and its code pairs against USD.
                if (favObj != null && favObj.getCurrencyCode() != null) {
                    favObj.setFavorite(1);
                    favObj.update();
                    String code = favObj.getCurrencyCode();
                    if (code.length() > 0) {
                        from = code;
                        to = "USD";
                    } else {
                        from = "USD";
                        to = "EUR";
                    }
                } else {
                    from = "USD";
                    to = "EUR";
                }
            }
            
        } catch (Exception e) {
            // Any failure during detection or the database lookup falls back to USD to EUR before
            // the pair is stored.
            from = "USD";
            to = "EUR";
        }
        
        sp.edit().putString("sp_key_currency_code_from", from).commit();
        sp.edit().putString("sp_key_currency_code_to", to).commit();
        sp.edit().putBoolean("sp_key_is_default_locale_setup_done", true).commit();
    }

    private boolean compareUsaCountry2(String myCountry) {
        boolean isUSA = false;
        
        // Exact, case-sensitive match against the three-letter code.
        if (myCountry.equals("USA")) {
            isUSA = true;
        }
        
        return isUSA;
    }

    private boolean compareUsaCountry(String myCountry) {
        boolean isUSA = false;
        
        if (myCountry.equalsIgnoreCase("US")) {
            isUSA = true;
        }
        
        return isUSA;
    }

    /**
     * Compare current country with list of country
     * 
     * @param country current country
     * @return true: if current country in the list, otherwise false
     */
    public boolean compareEuropeanCountry2(String country) {
        // Linear scan with case-sensitive equals that returns at the first match; an empty list
        // gives false.
        int size = Constants.EUROPEAN_COUNTRIES_CODE_LIST.length;
        for (int i = 0; i < size; i++) {
            if (country.equals(Constants.EUROPEAN_COUNTRIES_CODE_LIST[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compare current country with list of country
     * 
     * @param country current country
     * @return true: if current country in the list, otherwise false
     */
    public boolean compareEuropeanCountry(String country) {
        int size = Constants.EUROPEAN_COUNTRIES_CODE_LIST_2.length;
        for (int i = 0; i < size; i++) {
            // Ignoring case lets a lowercase country code match an uppercase list entry and vice
            // versa.
            if (country.equalsIgnoreCase(Constants.EUROPEAN_COUNTRIES_CODE_LIST_2[i])) {
                return true;
            }
        }
        return false;
    }
    
}
