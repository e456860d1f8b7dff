/*
 * Drives the favourites list of a main screen started on a pair, reading each laid-out row back as
 * a code-to-amount map through rows, or finding one row by its code through row. Expected amounts
 * come from standInRate: each favourite shows the stored "from" amount times its own rate divided
 * by the rate of the "from" currency, formatted to four decimals in the US locale. rows idles the
 * main looper before reading, so results of clicks and long presses are bound before they are
 * checked.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The favourites tab: each favourite with the amount converted into it, a tap makes it the "from"
 * currency, and a long press on a currency box adds that currency. The screen is tall enough for
 * every row of the list to be laid out.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class FavoritesTabTest extends MainScreenTestCase {

	/** Code of each row of the favourites list and its converted amount. */
	private static Map<String, String> rows(MainActivity main) {
		// Runs every task posted to the main looper first, so the adapter's latest data is bound
		// and laid out before the children are read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = main.findViewById(R.id.favorites_recycler_view);
		// A LinkedHashMap keeps the rows in screen order, so the key set's toString can be
		// compared with an ordered list.
		Map<String, String> rows = new LinkedHashMap<>();
		// getChildCount counts only laid-out children, so a row outside the visible area would be
		// missing from the map.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.put(((TextView) row.findViewById(R.id.tv_currency_name)).getText().toString(),
					((TextView) row.findViewById(R.id.tv_exchange_result)).getText().toString());
		}
		return rows;
	}

	private static View row(MainActivity main, String code) {
		RecyclerView list = main.findViewById(R.id.favorites_recycler_view);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tv_currency_name)).getText().toString().equals(code)) {
				return row;
			}
		}
		// A code with no row fails the test with the code as its message instead of giving the
		// caller null to click.
		throw new AssertionError(code);
	}

	@Test
	public void listsConvertedAmountsAndATapMakesTheFromCurrency() throws Exception {
		// With a stored amount of 2 and EUR as "from", each row is 2 × rate(code) / rate(EUR); for
		// EUR itself that is 2 × 1 = 2.0000.
		sp.edit().putString("sp_key_currency_amount_f", "2").commit();
		MainActivity main = startMain("EUR", "SGD").get();

		Map<String, String> rows = rows(main);
		assertEquals("[CHF, EUR, GBP, JPY, USD]", rows.keySet().toString());
		for (String code : rows.keySet()) {
			assertEquals(code, String.format(Locale.US, "%.4f", 2 * standInRate(code) / standInRate("EUR")),
					rows.get(code));
		}

		// The tap stores GBP as the "from" code and redraws the converter; the amount 2 is kept,
		// so GBP's own row becomes 2 × rate(GBP) / rate(GBP) = 2.0000.
		click(row(main, "GBP"));
		assertEquals("GBP", sp.getString("sp_key_currency_code_from", null));
		assertEquals("GBP", text(main, R.id.tv_currency_name_from));
		assertEquals("1 GBP = " + cross("GBP", "SGD") + " SGD", text(main, R.id.tv_one_from));
		assertEquals(String.format(Locale.US, "%.4f", 2.0), rows(main).get("GBP"));
	}

	@Test
	public void longPressOnACurrencyBoxAddsItToTheFavourites() throws Exception {
		MainActivity main = startMain("EUR", "SGD").get();

		// The "to" box holds SGD, so the long press marks SGD as a favourite in the database and
		// shows a toast; idling delivers both before they are checked.
		main.findViewById(R.id.layout_currency_to).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, DbAdapter.getSingleInstance().fetchSingleDboData("SGD").getFavorite());
		assertEquals("SGD added to favorites", ShadowToast.getTextOfLatestToast());
		// No amount was stored in this test, so the SGD row is a single unit converted: rate(SGD)
		// / rate(EUR).
		assertEquals(String.format(Locale.US, "%.4f", standInRate("SGD") / standInRate("EUR")),
				rows(main).get("SGD"));
	}
}
