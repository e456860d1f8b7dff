/*
 * Checks that DatabaseManager's text-quote import stores the rate of each listed code from the
 * local server started by RatesStandIn, reading the rows back through DbAdapter.
 */
package com.obbemex.currencyexchange.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerTest extends AppTestCase {

	@Rule
	public final RatesStandIn rates = new RatesStandIn();

	/**
	 * Builds an entry named USD plus the code, since the imported rates are per USD.
	 */
	private static SimpleCurrencyPair pair(String code) {
		SimpleCurrencyPair pair = new SimpleCurrencyPair();
		pair.setCurrencyCode(code);
		pair.setPair("USD" + code);
		return pair;
	}

	private static double rate(String code) {
		return DbAdapter.getSingleInstance().fetchSinglePairData(code).getRate();
	}

	@Test
	public void textQuotesAreStoredByCodeInListOrderWithUsdAsOne() {
		List<SimpleCurrencyPair> list = new ArrayList<>();
		list.add(pair("JPY"));
		list.add(pair("QQQ"));
		list.add(pair("XAG"));
		DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());

		// The import reports success even though one of the three quotes is not a number.
		assertTrue(manager.updateExchangeRatesFromYahoo(list));
		assertEquals(145, rate("JPY"), 1e-9);
		// the quote of an unknown pair is not a number: stored as 0
		assertEquals(0, rate("QQQ"), 0);
		assertEquals(0.029, rate("XAG"), 1e-9);
		// USD is not in the list, yet it is still read back with a rate of 1.
		assertEquals(1, rate("USD"), 0);
	}
}
