/*
 * Checks the HTML that the chart-tab fragment hands to its WebView, on the main screen and in the
 * landscape activity a tap on it opens. page reads the data of the last loadDataWithBaseURL call
 * from the WebView shadow, widgetPage finds the fragment by ChartViewHolder.FRAGMENT_TAG, and
 * assertWidget looks for the symbol, the colour theme and the script name in that string. The
 * stored pair decides the symbol and the theme preference the colour theme.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obbemex.currencyexchange.adapters_recycler.ChartViewHolder;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's chart tab: the TradingView market-overview widget that
 * MainChartTabContentRecyclerViewFragment's row puts in place, and its landscape activity. The
 * script cannot load here; the page the code builds for the WebView is what is checked.
 */
public class MarketOverviewChartTest extends MainScreenTestCase {

	private static String page(WebView webView) {
		// Only the most recent load is returned, so after a rebuild the earlier page is no longer
		// seen.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static String widgetPage(MainActivity main) {
		ChartsContentFragmentTradingViewWidget widget = (ChartsContentFragmentTradingViewWidget)
				main.getSupportFragmentManager().findFragmentByTag(ChartViewHolder.FRAGMENT_TAG);
		// The fragment is looked up again on every call, so the poll in waitFor reads whichever
		// fragment holds the tag at that moment.
		return page(widget.getView().findViewById(R.id.my_webview));
	}

	private static void assertWidget(String page, String symbol, String theme) {
		// The page itself is the failure message, so a failed check prints the HTML that was
		// built.
		assertTrue(page, page.contains("\"s\": \"FX_IDC:" + symbol + "\""));
		assertTrue(page, page.contains("\"colorTheme\": \"" + theme + "\""));
		assertTrue(page, page.contains("embed-widget-market-overview.js"));
	}

	@Test
	public void theWidgetShowsTheCurrentPairAndFollowsASwap() throws Exception {
		MainActivity main = startMain("EUR", "JPY").get();
		assertWidget(widgetPage(main), "EURJPY", "light");

		// the swap broadcasts update_chart: the page is rebuilt for the new pair
		click(main.findViewById(R.id.layout_swap_exchange));
		// The new page appears only after the broadcast has been handled, so the test polls
		// instead of asserting at once.
		waitFor(() -> widgetPage(main).contains("FX_IDC:JPYEUR"));
		assertWidget(widgetPage(main), "JPYEUR", "light");
	}

	@Test
	public void aTapOpensTheLandscapeWidgetForThePairAndTheme() throws Exception {
		// Theme preference "1" must give the dark colour theme in the page; without it the first
		// test sees light.
		sp.edit().putString("sp_key_set_theme", "1").commit();
		MainActivity main = startMain("GBP", "USD").get();
		assertWidget(widgetPage(main), "GBPUSD", "dark");

		ChartsContentFragmentTradingViewWidget widget = (ChartsContentFragmentTradingViewWidget)
				main.getSupportFragmentManager().findFragmentByTag(ChartViewHolder.FRAGMENT_TAG);
		click(widget.getView().findViewById(R.id.view_action));
		// The shadow only records the started intent; the landscape activity is built from that
		// intent by hand below.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LandscapeChartViewActivityTradingViewWidget.class.getName(),
				intent.getComponent().getClassName());
		assertEquals("GBPUSD", intent.getStringExtra("symbol_pair"));

		ActivityController<LandscapeChartViewActivityTradingViewWidget> landscape =
				Robolectric.buildActivity(LandscapeChartViewActivityTradingViewWidget.class, intent).setup();
		assertWidget(page(landscape.get().findViewById(R.id.my_webview)), "GBPUSD", "dark");
	}
}
