/*
 * Prepares currency code lists for an exchange-rate request and stores the rates that come back.
 * filterSymbols deduplicates the requested codes and moves those in
 * Constants.missingSymbolsOpenExchange into a separate missing list. It also swaps codes in
 * replaceSymbolsOpenExchange for their mapped substitutes. onLoadedExchangeRatesHandle upserts
 * each returned rate into the local database, then copies each substitute's rate back under the
 * original code named by the replacement map.
 */
package com.obbemex.currencyexchange.utils;

import android.util.Log;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenExchangeHelper {
    public static final String TAG = "OpenExchangeHelper";

	public static FilterResult filterSymbols(List<String> symbols) {
		List<String> noDupList = removeDuplication(symbols);
		List<String> missingSymbols = new ArrayList<>();
		
		String[] ary = Constants.missingSymbolsOpenExchange;
		// Each matched code is recorded in missing and taken out of the symbol list.
		for (Iterator<String> iterator = noDupList.iterator(); iterator.hasNext();) {
			String currencyCode = iterator.next();
			for (String item : ary) {
				if (currencyCode.equals(item)) {
					missingSymbols.add(item);
					iterator.remove();
					noDupList.remove(item);
				}
			}
		}
		
		// replacing missing currency
		String[] replaceSymbols = Constants.replaceSymbolsOpenExchange;
		Map<String, String> replacementOpenExchange = Constants.replacementOpenExchange;
		for (int i = 0; i < noDupList.size(); i++) {
			for (String item : replaceSymbols) {
				if (noDupList.get(i).equals(item)) {
					noDupList.set(i, replacementOpenExchange.get(noDupList.get(i)));
				}
			}
		}	
		// Deduplicates again because a substitute may equal a code already in the list, or two
		// codes may map to the same substitute and collapse to one.
		noDupList = removeDuplication(noDupList);

		FilterResult result = new FilterResult();
		result.missing = missingSymbols;
		result.symbols = noDupList;
		return result;
    }

    public static List<String> removeDuplication(List<String> symbols) {
    	// Going through a HashSet drops duplicates but also loses the input order; each remaining
    	// code is logged at debug level.
    	List<String> noDupList = new ArrayList<>(new HashSet<>(symbols));
		for (String s : noDupList) {
			Log.d(TAG, "noDup: " + s);
		}
		return noDupList;
    }
    
    /**
     * Saving into Local DB
     * 
     * @param exchangeRates rates keyed by currency pair
     */
    public static void onLoadedExchangeRatesHandle(Map<String, Float> exchangeRates) {
        CurrencyPairObject info;
        DbAdapter dbAdapter = DbAdapter.getSingleInstance();
        Set<String> keys = exchangeRates.keySet();
        for (String currencyPair : keys) {
            info = dbAdapter.fetchSinglePairData(currencyPair);
            double rate2 = exchangeRates.get(currencyPair);
            // New pairs get the current time as their mode time; existing rows keep theirs and
            // only the rate is refreshed.
            if (info == null) {
                CurrencyPairObject cres = new CurrencyPairObject();
                cres.setCurrencyPair(currencyPair);
                cres.setModeTime(System.currentTimeMillis());
                cres.setRate(rate2);
                cres.insert();
            } else {
                
                CurrencyPairObject cres2 = info;
                cres2.setCurrencyPair(currencyPair);
                cres2.setRate(rate2);
                cres2.update();
            }
        }

		List<String> foundList = new ArrayList<>();
		Map<String, String> replacementOpenExchange = Constants.replacementOpenExchange;
		// For each replacement entry whose substitute matches a returned key, ignoring case, the
		// original code is queued so the substitute's rate is also stored under that code.
		for (String keyCode1 : replacementOpenExchange.keySet()) {
			for (String keyCode2 : keys) {
				if (keyCode2.equalsIgnoreCase(replacementOpenExchange.get(keyCode1))) {
					foundList.add(keyCode1);	
				}
			}
		}

		if (!foundList.isEmpty()) {
			double rate2 = 0;
			for (String keyCode : foundList) {
				rate2 = exchangeRates.get(replacementOpenExchange.get(keyCode));
				info = dbAdapter.fetchSinglePairData(keyCode);
				if (info == null) {
					CurrencyPairObject cres = new CurrencyPairObject();
					cres.setCurrencyPair(keyCode);
					cres.setModeTime(System.currentTimeMillis());
					cres.setRate(rate2);
					cres.insert();
				} else {
					CurrencyPairObject cres2 = info;
					cres2.setCurrencyPair(keyCode);
					cres2.setRate(rate2);
					cres2.update();
				}
			}
		}
    }
    
    /**
     * Result of filterSymbols: symbols holds the codes to request after replacement and
     * deduplication, and missing holds the codes taken out.
     */
    public static class FilterResult {
    	public List<String> symbols;
    	public List<String> missing;
    }
}
