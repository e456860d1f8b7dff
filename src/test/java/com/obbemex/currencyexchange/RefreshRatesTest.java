/*
 * Starts the main screen on a pair, sets one stored rate to 2 through setRate, triggers a refresh
 * and polls until that rate is no longer 2. The new rate must equal standInRate for the code, and
 * the converter's one-unit line must use cross. Two more tests count Volley NetworkDispatcher
 * threads around a refresh and check that with the server stopped the 2 stays after the progress
 * dialog closes.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.volley.NetworkDispatcher;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The toolbar's refresh and the refresh icon download the rates from the stand-in server into the
 * database and redraw the converter.
 */
public class RefreshRatesTest extends MainScreenTestCase {

	/**
	 * Writes straight to the stored pair row, so a refresh has a known value, 2, to replace.
	 */
	private static void setRate(String code, double rate) {
		CurrencyPairObject pair = pair(code);
		pair.setRate(rate);
		pair.update();
	}

	@Test
	public void toolbarAndIconRefreshTheRatesFromTheStandIn() throws Exception {
		MainActivity main = startMain("EUR", "JPY").get();
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.item_refresh));

		setRate("EUR", 2);
		shadowOf(main).clickMenuItem(R.id.item_refresh);
		// A change away from 2 shows that the refresh has written the row.
		waitFor(() -> pair("EUR").getRate() != 2);
		assertEquals(standInRate("EUR"), pair("EUR").getRate(), 0);
		assertEquals("1 EUR = " + cross("EUR", "JPY") + " JPY", text(main, R.id.tv_one_from));

		setRate("JPY", 2);
		click(main.findViewById(R.id.iv_update_exchange_rate_action));
		waitFor(() -> pair("JPY").getRate() != 2);
		assertEquals(standInRate("JPY"), pair("JPY").getRate(), 0);
		assertEquals("1 JPY = " + cross("JPY", "EUR") + " EUR", text(main, R.id.tv_one_to));
	}

	private static long volleyThreads() {
		// Each Volley request queue runs its own NetworkDispatcher threads, so the count rises
		// whenever a new queue is started.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void refreshesOfCodesFromTheTextQuotesStartNoNewRequestThreads() throws Exception {
		// XCG, as the first run adds it, is not served by Open Exchange and comes from the text quotes
		new com.obbemex.currencyexchange.utils.DatabaseManager(context).createAdditionalCurrencies("new_currencies_v1.csv");
		MainActivity main = startMain("EUR", "XCG").get();
		long threads = volleyThreads();
		setRate("XCG", 2);
		click(main.findViewById(R.id.iv_update_exchange_rate_action));
		waitFor(() -> pair("XCG").getRate() != 2);
		assertEquals(standInRate("XCG"), pair("XCG").getRate(), 1e-6);
		// An unchanged count means the refresh started no new request queue.
		assertEquals(threads, volleyThreads());
	}

	@Test
	public void unreachableServerClosesTheProgressAndKeepsTheRates() {
		MainActivity main = startMain("EUR", "JPY").get();
		standIn.stop();
		setRate("EUR", 2);

		click(main.findViewById(R.id.iv_update_exchange_rate_action));
		// Taken right after the click, while the refresh's progress dialog is the latest one
		// shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The failed download leaves the overwritten rate in place.
		assertEquals(2, pair("EUR").getRate(), 0);
	}
}
