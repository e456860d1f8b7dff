package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.ResourcesMapping;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.library.openexchange.OpenExchangeRatesManager;
import com.obbemex.library.openexchange.model.ApiError;
import com.obbemex.library.openexchange.model.CurrenciesResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Creates the currency table and stores rates, on the calling thread: the create, update and
 * remove methods run inside AsyncTask.doInBackground. The URL builders serve the same requests
 * that VolleyReqManager sends asynchronously.
 */
public class DatabaseManager {
	private static final String TAG = "DatabaseManager";

	private static final String APP_ID = "YOUR_OPEN_EXCHANGE_APP_ID";
	private static final String XIGNITE_TOKEN = "YOUR_XIGNITE_TOKEN";

	/** The text quotes; the system property currencyexchange.quotes.url points them elsewhere. */
	private static String getQuotesUrl() {
		return System.getProperty("currencyexchange.quotes.url",
				"https://download.finance.yahoo.com/d/quotes.csv");
	}

	/** The Xignite quotes; the system property currencyexchange.xignite.url points them elsewhere. */
	private static String getXigniteUrl() {
		return System.getProperty("currencyexchange.xignite.url",
				"https://globalcurrencies.xignite.com/xGlobalCurrencies.csv/GetRealTimeRates");
	}

	private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

	private Context ctx;

	public DatabaseManager(Context context) {
		ctx = context;
	}

	/**
	 * First-run setup, done by CreateDatabase: the currency table, the default pair, the systems
	 * row and the localised names.
	 */
	public boolean create() {
		return new CreateDatabase(ctx).create();
	}

	/**
	 * Inserts the currencies of the csv asset (columns as in CountryCurrencyCodes.csv) that are
	 * not stored yet, with the flag drawable named flag_<code> and the localised names. Returns
	 * false if the asset cannot be read or a row is not inserted.
	 */
	public boolean createAdditionalCurrencies(String csvFileName) {
		ResourcesMapping rm = new ResourcesMapping();
		try {
			CsvReader reader = new CsvReader(new InputStreamReader(ctx.getAssets().open(csvFileName)), ',');
			reader.setEscapeMode(CsvReader.ESCAPE_MODE_DOUBLED);
			// The first record is a header.
			boolean isHeader = true;
			while (reader.readRecord()) {
				if (isHeader) {
					isHeader = false;
					continue;
				}
				String[] fields = reader.getValues();
				String currencyCode = fields[1];
				if (DbAdapter.getSingleInstance().fetchSingleDboData(currencyCode).getCurrencyCode() != null) {
					continue;
				}

				DBObject dbo = new DBObject();
				dbo.setCurrencyCode(currencyCode);
				int[] names = rm.map.get(currencyCode);
				if (names != null) {
					dbo.setCurrencyName(ctx.getResources().getString(names[0]));
					dbo.setCurrencyFullName(ctx.getResources().getString(names[1]));
				} else {
					dbo.setCurrencyName(currencyCode);
					dbo.setCurrencyFullName(fields[2]);
				}
				dbo.setCountryCode(fields[3]);
				dbo.setFlag_id(ctx.getResources().getIdentifier("flag_" + currencyCode.toLowerCase(Locale.US),
						"drawable", ctx.getPackageName()));
				dbo.setFavorite(0);
				if (!dbo.insert()) {
					return false;
				}
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes the retired currencies (the keys of getReplacedCurrenciesList) and records that the
	 * correction is done.
	 */
	public void removeCurrencies() {
		for (String currencyCode : getReplacedCurrenciesList().keySet()) {
			DbAdapter.getSingleInstance().deleteDBObject(currencyCode);
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putBoolean(Constants.KEY_SP_IS_DONE_CURRENCIES_CODE_V1_CORRECTION, true).commit();
	}

	/**
	 * Retired codes and the codes that replaced them.
	 */
	public HashMap<String, String> getReplacedCurrenciesList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BYR", "BYN");
		map.put("MRO", "MRU");
		map.put("STD", "STN");
		map.put("VEF", "VES");
		map.put("ZMK", "ZMW");
		map.put("SLL", "SLE");
		map.put("ANG", "XCG");
		map.put("ZWL", "ZWG");
		return map;
	}

	/**
	 * Downloads the text quotes for the list and stores each rate under its currency code, with
	 * USD as 1. The reply must hold one rate per line in list order, after an optional header
	 * line; any other line count stores nothing and returns false.
	 */
	public boolean updateExchangeRatesFromYahoo(List<SimpleCurrencyPair> list) {
		List<String> lines;
		try {
			lines = readLines(convertToUrl_YAHOO(list));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// A first line that is not a number is a description.
		if (!lines.isEmpty()) {
			try {
				Double.valueOf(lines.get(0));
			} catch (NumberFormatException e) {
				lines.remove(0);
			}
		}
		if (list.size() != lines.size()) {
			Log.d(TAG, "updateExchangeRatesFromYahoo: " + lines.size() + " lines for " + list.size() + " currencies");
			return false;
		}

		for (int i = 0; i < lines.size(); i++) {
			double rate;
			try {
				rate = Double.valueOf(lines.get(i));
			} catch (NumberFormatException e) {
				rate = 0.0;
			}
			storeRate(list.get(i).getCurrencyCode(), rate);
		}
		storeRate("USD", 1);
		return true;
	}

	/**
	 * Downloads the rates per USD from Open Exchange and stores them through OpenExchangeHelper;
	 * the codes it does not serve come from the text quotes. Returns false when the rates service
	 * fails.
	 */
	public boolean updateExchangeRateFromOpenExchange(Context context, List<SimpleCurrencyPair> list) {
		OpenExchangeHelper.FilterResult symbols = OpenExchangeHelper.filterSymbols(convertToOpenExchange(list));

		if (!symbols.missing.isEmpty()) {
			try {
				List<String> lines = readLines(convertToUrl_YAHOO_SYMBOLS(symbols.missing));
				if (lines.size() == symbols.missing.size()) {
					for (int i = 0; i < lines.size(); i++) {
						try {
							storeRate(symbols.missing.get(i), Double.valueOf(lines.get(i)));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			OpenExchangeRatesManager manager = OpenExchangeRatesManager.getInstance(APP_ID);
			retrofit2.Response<CurrenciesResult> response = manager.latest("USD", symbols.symbols).execute();
			if (!response.isSuccessful()) {
				ApiError error = manager.handleError(response);
				Log.d(TAG, "Open Exchange: " + error.getStatus() + " " + error.getMessage());
				return false;
			}
			OpenExchangeHelper.onLoadedExchangeRatesHandle(response.body().getRates());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The currency codes of the list, to be requested from Open Exchange.
	 */
	public List<String> convertToOpenExchange(List<SimpleCurrencyPair> list) {
		List<String> codes = new ArrayList<String>();
		for (SimpleCurrencyPair pair : list) {
			codes.add(pair.getCurrencyCode());
		}
		return codes;
	}

	/**
	 * The text quotes of the pairs, e.g. ...?s=USDEUR=X,USDGBP=X&f=l1: one rate per line.
	 */
	public String convertToUrl_YAHOO(List<SimpleCurrencyPair> list) {
		List<String> pairs = new ArrayList<String>();
		for (SimpleCurrencyPair pair : list) {
			pairs.add(pair.getPair());
		}
		return toQuotesUrl(pairs);
	}

	/**
	 * The text quotes of the codes against USD, one rate per line in list order.
	 */
	public String convertToUrl_YAHOO_SYMBOLS(List<String> codes) {
		List<String> pairs = new ArrayList<String>();
		for (String code : codes) {
			pairs.add("USD" + code);
		}
		return toQuotesUrl(pairs);
	}

	/**
	 * Xignite's csv quotes of the pairs: a header line, then the mid rate of each pair per line.
	 */
	public String convertToUrl_XIGNITE(List<SimpleCurrencyPair> list) {
		StringBuilder symbols = new StringBuilder();
		for (SimpleCurrencyPair pair : list) {
			if (symbols.length() > 0) {
				symbols.append(",");
			}
			symbols.append(pair.getPair());
		}
		return getXigniteUrl() + "?Symbols=" + symbols + "&_fields=Mid&_Token=" + XIGNITE_TOKEN;
	}

	private String toQuotesUrl(List<String> pairs) {
		StringBuilder symbols = new StringBuilder();
		for (String pair : pairs) {
			if (symbols.length() > 0) {
				symbols.append(",");
			}
			symbols.append(pair).append("=X");
		}
		return getQuotesUrl() + "?s=" + symbols + "&f=l1";
	}

	private List<String> readLines(String url) throws IOException {
		Response response = HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " for " + url);
			}
			BufferedReader reader = new BufferedReader(new StringReader(response.body().string()));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} finally {
			response.close();
		}
	}

	/** Inserts or updates the rate row keyed by the currency code. */
	private void storeRate(String currencyCode, double rate) {
		CurrencyPairObject obj = DbAdapter.getSingleInstance().fetchSinglePairData(currencyCode);
		if (obj == null) {
			CurrencyPairObject curObj = new CurrencyPairObject();
			curObj.setCurrencyPair(currencyCode);
			curObj.setModeTime(System.currentTimeMillis());
			curObj.setRate(rate);
			curObj.insert();
		} else {
			obj.setRate(rate);
			obj.update();
		}
	}
}
