/*
 * Same SharedPreferences helpers as AppSettingsHelper, with identical bodies, except that it has
 * no exchange-rate-downloaded check; getRateVersion is still present. A language setting of 0,
 * missing or unparsable switches both the JVM default locale and this context's resources to
 * English.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.obbemex.currencyexchange.Constants;

import java.util.Locale;

public class AppSettingsHelper_V3 {

    public static void updateLanguageAppConfiguration(SharedPreferences sp, Context context) {

            String languageValue = sp.getString( "sp_key_language", "0" );

            int lanNum = 0;

            try {
                lanNum = Integer.valueOf(languageValue);

            } catch (NumberFormatException e) {
                // NumberFormatException from Integer.valueOf is mapped to 0, the English case.
                lanNum = 0;
            }

            if (lanNum == 0) {
                Locale locale = new Locale( "en" );
                Locale.setDefault( locale );
                Configuration config = new Configuration();
                config.locale = locale;
                // Locale.setDefault above also makes later formatting through Locale.getDefault
                // use English.
                context.getResources().updateConfiguration( config, context.getResources().getDisplayMetrics() );
            }

    }


    public static boolean isDatabaseCreated(SharedPreferences sp) {

            return getCurrenciesVersion(sp) == Constants.CURRENCIES_CODE_V1;
    }

    public static int getCurrenciesVersion (SharedPreferences sp) {
        return sp.getInt( Constants.KEY_SP_CURRENCIES_CODE_V1, -1 );
    }


    public static int getRateVersion(SharedPreferences sp) {
        return sp.getInt(Constants.KEY_SP_CURRENCIES_RATE_V1, -1);
    }


    public static boolean isDoneCurrenciesCodeCorrection (SharedPreferences sp) {
        // Defaults to false when the flag was never written.
        return sp.getBoolean(Constants.KEY_SP_IS_DONE_CURRENCIES_CODE_V1_CORRECTION, false);
    }


}
