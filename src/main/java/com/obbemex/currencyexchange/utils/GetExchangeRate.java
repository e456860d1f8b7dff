package com.obbemex.currencyexchange.utils;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;

/**
 * Cross rates from the stored rates, which are units per 1 USD.
 */
public class GetExchangeRate {

	/** How many units of a one unit of b buys; 0 when a rate is missing. */
	public static double getRateFromDatabase(String a, String b) {
		double rateA = usdRate(a);
		double rateB = usdRate(b);
		if (rateB == 0) {
			return 0;
		}
		return rateA / rateB;
	}

	/** USD is the base and counts as 1 when no row holds it. */
	private static double usdRate(String code) {
		CurrencyPairObject pair = DbAdapter.getSingleInstance().fetchSinglePairData(code);
		if (pair != null) {
			return pair.getRate();
		}
		return "USD".equalsIgnoreCase(code) ? 1 : 0;
	}
}
