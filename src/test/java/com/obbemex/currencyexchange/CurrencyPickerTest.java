package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * SearchCurrencyActivity as the main screen uses it: favourites first, the search filter, the
 * picked currency going back to the side that asked, and the favourite star.
 */
public class CurrencyPickerTest extends MainScreenTestCase {

	private MainActivity main;
	private Intent request;

	/** Taps a currency box and opens the picker it asks for. */
	private SearchCurrencyActivity openPicker(int box, int requestCode) {
		click(main.findViewById(box));
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SearchCurrencyActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		request = started.intent;
		return Robolectric.buildActivity(SearchCurrencyActivity.class, request).setup().get();
	}

	private static String code(ListView list, int position) {
		return ((DBObject) list.getAdapter().getItem(position)).getCurrencyCode();
	}

	/** Types the search term, waits for the filter, taps the row and hands the result back. */
	private void search(SearchCurrencyActivity picker, String term, int expectedRows, int position) {
		ListView list = picker.findViewById(R.id.lv_currency_item);
		((EditText) picker.findViewById(R.id.et_search_term)).setText(term);
		waitFor(() -> list.getAdapter().getCount() == expectedRows);
		shadowOf(list).performItemClick(position);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		waitFor(() -> true);
	}

	@Test
	public void picksACurrencyForEitherSideThroughTheSearch() throws Exception {
		main = startMain("EUR", "JPY").get();

		SearchCurrencyActivity picker = openPicker(R.id.layout_currency_from, 11);
		ListView list = picker.findViewById(R.id.lv_currency_item);
		// favourites first, each part by code
		assertEquals("CHF EUR GBP JPY USD AED", code(list, 0) + " " + code(list, 1) + " " + code(list, 2)
				+ " " + code(list, 3) + " " + code(list, 4) + " " + code(list, 5));
		// a word of the full name: "Swiss Franc"
		search(picker, "swiss", 1, 0);
		assertEquals("CHF", text(main, R.id.tv_currency_name_from));
		assertEquals("1 CHF = " + cross("CHF", "JPY") + " JPY", text(main, R.id.tv_one_from));

		picker = openPicker(R.id.layout_currency_to, 22);
		// "North Korean Won", "South Korean Won"
		search(picker, "won", 2, 1);
		assertEquals("KRW", sp.getString("sp_key_currency_code_to", null));
		assertEquals("KRW", text(main, R.id.tv_currency_name_to));
	}

	@Test
	public void starInThePickerAddsAFavourite() {
		main = startMain("EUR", "JPY").get();
		SearchCurrencyActivity picker = openPicker(R.id.layout_currency_from, 11);
		ListView list = picker.findViewById(R.id.lv_currency_item);
		ListAdapter adapter = list.getAdapter();
		int sgd = 0;
		while (!code(list, sgd).equals("SGD")) {
			sgd++;
		}

		View row = adapter.getView(sgd, null, list);
		row.findViewById(R.id.cb_favorite).performClick();

		assertEquals(1, DbAdapter.getSingleInstance().fetchSingleDboData("SGD").getFavorite());
	}
}
