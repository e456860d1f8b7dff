/*
 * Applies the app's display language to a Context's resources. resetLocale parses a numeric
 * language choice from default shared preferences. A nonzero choice is resolved through the
 * language number in the database system settings and the AppLanguages list, and the matching code
 * goes to updateAppLocale. A zero or unparsable choice selects English.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.SystemObject;

import java.util.List;
import java.util.Locale;

public class LocaleUtils {

	private Context context;

	private AppLanguages appLanguages;
	
	public LocaleUtils(Context context) {
		this.context = context;
        appLanguages = new AppLanguages();

	}
	
	public void resetLocale() {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The choice is stored as a string, so it is parsed below; a missing key reads as "0".
		String sLang = sp.getString("sp_key_language", "0");
		int nLang = 0;
		try {
			nLang = Integer.valueOf(sLang);
		} catch (NumberFormatException e) {
			// an unparsable value keeps the default language
		}
		
		int nLanguage = 0;
		if (nLang != 0) {
			// the actual language is taken from the stored system settings
			SystemObject sob = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
			
			nLanguage = sob.getLanguage();
			
			LanguageObject crtLanguage = null;
			List<LanguageObject> listAll = appLanguages.getLanguages();
			for (int i = 0; i < listAll.size(); i++) {
				if (nLanguage == listAll.get(i).getNumber()) {
					crtLanguage = listAll.get(i);
					break;
				}
			}
			
			if (crtLanguage != null) {
				
				updateAppLocale(crtLanguage.getLanguage());
				return;
			}
			// No AppLanguages entry carries the stored number, so the database setting and the
			// preference are both reset to 0 and the locale is left unchanged for this call; the
			// next call then takes the English branch.
			sob.setLanguage(0);
			sob.update();
			sp.edit().putString("sp_key_language", String.valueOf(0)).commit();
			return;
		}
		
		updateAppLocale("en");
	}
	
	/**
	 * called to change the locale of the app
	 * 
	 * @param strLocale
	 *            - name of the locale we want the app to
	 *            change too
	 */
	public void updateAppLocale(String strLocale) {
		Locale locale = null;
		// Matching uses contains, so "zh_CN" and "zh_TW" map to the built-in Chinese constants;
		// only the other codes also become the JVM default locale.
		if (strLocale.contains("zh_CN")) {
			locale = Locale.SIMPLIFIED_CHINESE;
			
		} else if (strLocale.contains("zh_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
			
		} else {
			locale = new Locale(strLocale);
			Locale.setDefault(locale);
		}
		
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
}
