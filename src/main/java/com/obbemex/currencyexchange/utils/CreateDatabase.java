/*
 * Builds the first-run database. It reads currency rows from a CSV asset into DBObject records,
 * seeds a SystemObject with a language and default settings, then rewrites each currency's name
 * and full name with localized strings. create stores sp_key_is_database_created as true and
 * returns true only after every step finishes. An IOException while reading the asset stores false
 * and returns before any settings are written. The language comes from the first AppLanguages
 * entry matching the default locale, falling back to English with number 0.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.ResourcesMapping;
import com.obbemex.currencyexchange.model.SystemObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

public class CreateDatabase {
	private Context ctx;
	
	public CreateDatabase(Context context) {
		ctx = context;
	}
	
	public boolean create() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		List<String> lsCurrencyCode;
		List<String> lsCurrencyName;
		List<String> lsCurrencyFullName;
		List<String> lsCountryCode;
		int[] flags;
		
		lsCurrencyCode = new ArrayList<String>();
		lsCurrencyName = new ArrayList<String>();
		lsCurrencyFullName = new ArrayList<String>();
		lsCountryCode = new ArrayList<String>();
		flags = Constants.ARR_FLAG_ID;
		
		// The first record is a header and is skipped. Each later row supplies the code from
		// column 1, used for both code and name, the full name from column 2 and the country code
		// from column 3.
		try (InputStreamReader in = new InputStreamReader(ctx.getAssets().open("CountryCurrencyCodes.csv"))) {
			CsvReader reader = new CsvReader(in, ',');
			reader.setEscapeMode(CsvReader.ESCAPE_MODE_DOUBLED);
			boolean skipFirstLine = false;
			while (reader.readRecord()) {
				if (skipFirstLine) {
					String[] fields = reader.getValues();
					lsCurrencyCode.add(fields[1]);
					lsCurrencyName.add(fields[1]);
					lsCurrencyFullName.add(fields[2]);
					lsCountryCode.add(fields[3]);
				} else {
					skipFirstLine = true;
				}
			}
			
			for (int i = 0; i < lsCurrencyCode.size(); i++) {
				DBObject dbo = new DBObject();
				String currencyCode = lsCurrencyCode.get(i);
				String currencyName = lsCurrencyName.get(i);
				String currencyFullName = lsCurrencyFullName.get(i);
				String countryCode = lsCountryCode.get(i);

				dbo.setCurrencyCode(currencyCode);
				dbo.setCurrencyName(currencyName);
				dbo.setCurrencyFullName(currencyFullName);
				dbo.setCountryCode(countryCode);
				// Flags are matched by row position, so the CSV rows and Constants.ARR_FLAG_ID
				// must be in the same order, and the array needs at least as many entries as there
				// are rows.
				dbo.setFlag_id(flags[i]);
				// Five currencies start as favorites with value 1; all others start at 0.
				if(currencyCode.equals("CHF")
						|| currencyCode.equals("EUR")
						|| currencyCode.equals("GBP")
						|| currencyCode.equals("JPY")
						|| currencyCode.equals("USD"))
					dbo.setFavorite(1);
				else 
					dbo.setFavorite(0);

				dbo.insert();
			}
		} catch (IOException e) {
			sp.edit().putBoolean("sp_key_is_database_created", false).commit();
			return false;
		}

		new Localization(ctx).defaultCurrencySetup(sp);
		SystemObject so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();

		LanguageObject langObj = getDefaultLocaleObject();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		if(langObj != null) {
			so.setLanguage(langObj.getNumber());
			prefs.edit().putString("sp_key_language", String.valueOf(langObj.getNumber())).commit();
			updateAppLocale(langObj.getLanguage());
		} else {
			so.setLanguage(0);
			prefs.edit().putString("sp_key_language", "0").commit();
			updateAppLocale("en"); // default Locale
		}

		so.setNumberOfDecimals(4);		
		so.setTimeFormat(0);
		so.setIsAutoUpdate(1);
		so.setUpdateFreq(15);
		so.insert();
		boolean isCreated=false;
		// upateDataBaseLanguage returns true whenever it completes, so finishing it marks the
		// database as created.
		if(upateDataBaseLanguage()) {
			sp.edit().putBoolean("sp_key_is_database_created", true).commit();
			isCreated = true;
		}
		return isCreated;
	}
	
	public void updateAppLocale(String localeStr) {
		Locale mLocale;
		// Chinese variants are matched by substring before the generic constructor, because new
		// Locale would take a whole string such as zh_CN as a language code.
		if(localeStr.contains("zh_CN"))
			mLocale = Locale.SIMPLIFIED_CHINESE;
		else if(localeStr.contains("zh_TW"))
			mLocale = Locale.TRADITIONAL_CHINESE;
		else {
			mLocale = new Locale(localeStr);
			Locale.setDefault(mLocale);
		}
		Configuration config = new Configuration();
		config.locale = mLocale;
		ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
	}
	
	public LanguageObject getDefaultLocaleObject() {
		AppLanguages lang = new AppLanguages();
		List<LanguageObject> list = lang.getLanguages();
		// Picks the first language whose code appears inside the default locale string; for
		// example, default fr_FR matches an entry fr. List order decides which entry wins, and
		// null means no entry matched.
		String defLang = Locale.getDefault().toString();
		LanguageObject currentLan = null;
		for(int i=0; i<list.size(); i++) {
			if(defLang.contains(list.get(i).getLanguage())) {
				currentLan = list.get(i);
				break;
			}
		}
		return currentLan;
	}
	
	private boolean upateDataBaseLanguage() {
		ResourcesMapping rm = new ResourcesMapping();
		List<DBObject> listDBO = DbAdapter.getSingleInstance().fetchDBObjectListAll();
		for(DBObject dbo: listDBO) {
			String kCode = dbo.getCurrencyCode();
			// Every currency code in the database must have a ResourcesMapping entry; pair[0] is
			// the string id for the name and pair[1] the id for the full name.
			int[] pair = rm.map.get(kCode);
			String cName = ctx.getResources().getString(pair[0]);
			String cFullName = ctx.getResources().getString(pair[1]);

			dbo.setCurrencyName(cName);
			dbo.setCurrencyFullName(cFullName);
			dbo.update();
		}
		return true;
	}
}
