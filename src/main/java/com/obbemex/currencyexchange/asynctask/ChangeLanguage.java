/*
 * Resolves the app's stored language and applies it as a Locale. The language number comes from
 * the database's system object and is matched against the AppLanguages list. newConfigLanguage
 * sets the process default locale, updates the given context's resources and returns the
 * Configuration, and getContextForLanguage wraps a context with it. It is a plain helper, not an
 * AsyncTask, so the database reads run on the caller's thread.
 */
package com.obbemex.currencyexchange.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.utils.AppLanguages;

import java.util.List;
import java.util.Locale;

public class ChangeLanguage {

    /**
     * Chains readLanguageSetting and newConfigLanguage, so it also changes the process default
     * locale and the passed context's resources.
     */
    public static Context getContextForLanguage(Context context) {
        Configuration configuration = newConfigLanguage(context, readLanguageSetting(context));
        return context.createConfigurationContext(configuration);
    }

    public static Configuration newConfigLanguage(Context context, String language) {
        Locale locale = Locale.ENGLISH;
        if (language == "en") {
            locale = Locale.ENGLISH;
        }
        else if (language.contains("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if (language.contains("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        else if (language.contains("ja")) {
            locale = Locale.JAPAN;
        }
        else {
            locale = new Locale(language);
        }

        // Process-wide: later date and number formatting across the app uses this locale.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        // From Nougat on, the locale list and layout direction are set as well, so right-to-left
        // languages mirror the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
        }
        else {
            configuration.setLocale(locale);
        }

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return configuration;
    }

    /**
     * Returns the language string for the stored number. An unknown number, for example 99, is
     * reset to 0 in both the database and the "sp_key_language" preference, and the first list
     * entry's language is returned. That lookup is by index, not by getNumber.
     */
    public static String readLanguageSetting(Context context) {
        String result = "en";

        // database not available yet: fall back to English
        try {
            DbAdapter.getSingleInstance();
        }
        catch (Exception e) {
            return result;
        }

        List<LanguageObject> list = new AppLanguages().getLanguages();
        SystemObject obj = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
        int number = obj.getLanguage();
        LanguageObject temp = null;

        for (int i = 0; i < list.size(); i++) {
            if (number == list.get(i).getNumber()) {
                temp = list.get(i);
                break;
            }
        }
        if (temp != null) {
            result = temp.getLanguage();
        }
        else {
            number = 0;
            obj.setLanguage(number);
            obj.update();

            if (context != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    sp.edit().putString("sp_key_language", String.valueOf(number)).commit();
                }
            }

            result = list.get(number).getLanguage();
        }
        return result;
    }

}
