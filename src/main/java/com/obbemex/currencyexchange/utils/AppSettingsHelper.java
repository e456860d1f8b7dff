/*
 * Static helpers over SharedPreferences. One switches the app to an English locale when the stored
 * language setting is 0 or cannot be parsed. The others compare stored version numbers with
 * Constants values or read a flag. A missing version key reads as -1, and a missing flag reads as
 * false.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.obbemex.currencyexchange.Constants;

import java.util.Locale;

public class AppSettingsHelper {

    public static void updateLanguageAppConfiguration(SharedPreferences sp, Context context) {

            // The setting is stored as a string; a missing key gives "0", which leads to the
            // English path below.
            String languageValue = sp.getString( "sp_key_language", "0" );

            int lanNum = 0;

            try {
                lanNum = Integer.valueOf(languageValue);

            } catch (NumberFormatException e) {
                // Text that is not an integer, such as "" or "abc", also maps to 0, so it turns
                // English too.
                lanNum = 0;
            }

            // Any nonzero number leaves the locale and configuration untouched here.
            if (lanNum == 0) {
                Locale locale = new Locale( "en" );
                Locale.setDefault( locale );
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration( config, context.getResources().getDisplayMetrics() );
            }

    }


    public static boolean isDatabaseCreated(SharedPreferences sp) {

            // True only on an exact match with CURRENCIES_CODE_V1; a key that was never written
            // reads -1.
            return getCurrenciesVersion(sp) == Constants.CURRENCIES_CODE_V1;
    }

    public static int getCurrenciesVersion (SharedPreferences sp) {
        return sp.getInt( Constants.KEY_SP_CURRENCIES_CODE_V1, -1 );
    }


    public static boolean isExchangeRateDownloaded(SharedPreferences sp) {

            return getRateVersion(sp) == Constants.CURRENCIES_RATE_V1;
    }

    public static int getRateVersion(SharedPreferences sp) {
        return sp.getInt(Constants.KEY_SP_CURRENCIES_RATE_V1, -1);
    }


    public static boolean isDoneCurrenciesCodeCorrection (SharedPreferences sp) {
        return sp.getBoolean(Constants.KEY_SP_IS_DONE_CURRENCIES_CODE_V1_CORRECTION, false);
    }


}
