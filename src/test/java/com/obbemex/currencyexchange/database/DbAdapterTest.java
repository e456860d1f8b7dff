/*
 * Checks DbAdapter's singleton against the app database. Currencies stored through DBObject.insert
 * are read back three ways: as the favorites list, as a single row and as the full list. Pair
 * rates, chart rows and the price-alert table are read and changed through the adapter itself.
 */
package com.obbemex.currencyexchange.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.testutil.AppTestCase;

import org.junit.Test;

import java.util.List;

public class DbAdapterTest extends AppTestCase {

	/**
	 * Stores a currency whose short name equals its code and whose full name is the code plus "
	 * full", so the lookup below can expect "CHF full".
	 */
	private static void insert(String code, int favorite) {
		DBObject dbo = new DBObject();
		dbo.setCurrencyCode(code);
		dbo.setCurrencyName(code);
		dbo.setCurrencyFullName(code + " full");
		dbo.setCountryCode("XXX");
		dbo.setFavorite(favorite);
		dbo.insert();
	}

	@Test
	public void storesCurrenciesAndRatesInTheAppDatabase() {
		insert("USD", 1);
		insert("CHF", 0);
		insert("EUR", 1);
		DbAdapter db = DbAdapter.getSingleInstance();

		List<DBObject> favorites = db.fetchDBObjectList(true);
		assertEquals(2, favorites.size());
		// USD went in before EUR, yet EUR comes back first, so the favorites list is not in
		// insertion order.
		assertEquals("EUR", favorites.get(0).getCurrencyCode());
		assertEquals("USD", favorites.get(1).getCurrencyCode());
		assertEquals("CHF full", db.fetchSingleDboData("CHF").getCurrencyFullName());

		// No rate exists for EUR until insertCurrencyPair runs, so the lookup returns null rather
		// than an empty pair.
		assertNull(db.fetchSinglePairData("EUR"));
		db.insertCurrencyPair("EUR", 0.92, 1L);
		CurrencyPairObject eur = db.fetchSinglePairData("EUR");
		assertEquals(0.92, eur.getRate(), 1e-6);

		assertTrue(db.fetchSingleDboData("CHF").delete());
		// Three currencies went in and one was deleted, so two are left, favorite or not.
		assertEquals(2, db.fetchDBObjectListAll().size());
	}

	@Test
	public void listsEveryChartAndNoAlertsWithoutTheirTable() {
		DbAdapter db = DbAdapter.getSingleInstance();
		db.insertChartInfo("usdeur1d", "USDEUR", "USDEUR1d", 1L);
		db.insertChartInfo("usdeur5d", "USDEUR", "USDEUR5d", 1L);
		assertEquals(2, db.fetchChart().size());

		db.deleteSingleTable("pricealert");
		assertTrue(db.fetchListPriceAlert().isEmpty());
	}
}
