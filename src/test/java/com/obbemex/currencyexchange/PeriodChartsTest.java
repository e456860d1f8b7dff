/*
 * Opens LandscapeChartViewActivity on a tab index with the pair stored in shared preferences,
 * finds the MyBaseFragment whose chartPeriodType matches that index, and polls its chart, progress
 * bar and JSON cache file in the external Downloads directory. Every opened controller is kept in
 * a list and taken through pause, stop and destroy after each test. Each tab draws a history it
 * downloads from the server the RatesStandIn rule provides, or reads from a fresh cache file named
 * from_to.index.json, and downloads again when BroadcastUtils.getAction(index) is sent. await
 * allows up to 20 seconds per condition.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbemex.currencyexchange.chart.BroadcastUtils;
import com.obbemex.currencyexchange.chart.CustomViewPager;
import com.obbemex.currencyexchange.chart.HistTradeRecord;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The native period charts as LandscapeChartViewActivity shows them (ChartsContentFragment over
 * the six MyBaseFragment tabs), against the stand-in chart server. Rates per USD in its table:
 * EUR 0.877, GBP 0.75, JPY 145.
 */
public class PeriodChartsTest extends AppTestCase {

	/**
	 * The server answers the chart downloads; tests call server.stop() to make later downloads
	 * fail.
	 */
	@Rule
	public final RatesStandIn server = new RatesStandIn();

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : opened) {
			// Tearing down every activity after the test leaves none of them running into the next
			// one.
			controller.pause().stop().destroy();
		}
	}

	private void pair(String from, String to) {
		sp.edit().putString("sp_key_currency_code_from", from)
				.putString("sp_key_currency_code_to", to).commit();
	}

	/** Opens the enlarged chart on a tab, as the enlarge button does. */
	private LandscapeChartViewActivity open(Intent intent) {
		ActivityController<LandscapeChartViewActivity> controller =
				Robolectric.buildActivity(LandscapeChartViewActivity.class, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private LandscapeChartViewActivity open(int tab) {
		// The enlarge button clears this flag when it opens the activity, so opening directly sets
		// the same state first.
		sp.edit().putBoolean("key_chart_onclick", false).commit();
		return open(new Intent(ctx, LandscapeChartViewActivity.class).putExtra("key_tab_index", tab));
	}

	private static ChartsContentFragment content(LandscapeChartViewActivity activity) {
		return (ChartsContentFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_MY_CHART_VIEW");
	}

	private static MyBaseFragment tab(LandscapeChartViewActivity activity, int index) {
		// Tabs are matched by their period's custom value rather than their pager position; null
		// is returned if no such tab has been created.
		for (Fragment fragment : content(activity).getChildFragmentManager().getFragments()) {
			if (fragment instanceof MyBaseFragment
					&& ((MyBaseFragment) fragment).chartPeriodType.getCustomValue() == index) {
				return (MyBaseFragment) fragment;
			}
		}
		return null;
	}

	private static void await(BooleanSupplier done) {
		waitFor(done, 20000);
	}

	private static void awaitDrawn(MyBaseFragment fragment) throws InterruptedException {
		// getLineData stays null until data is set, so a non-null value means a download or cache
		// read has been drawn.
		await(() -> fragment.chart.getLineData() != null);
	}

	/** Waits until the download has ended without a drawing. */
	private static void awaitEmpty(MyBaseFragment fragment) throws InterruptedException {
		// The bar is hidden once the download ends; with nothing drawn the chart must still hold
		// no line data.
		await(() -> fragment.pb.getVisibility() == View.GONE);
		assertNull(fragment.chart.getLineData());
	}

	private static List<Float> drawn(MyBaseFragment fragment) {
		ILineDataSet set = fragment.chart.getLineData().getDataSets().get(0);
		List<Float> values = new ArrayList<>();
		for (int i = 0; i < set.getEntryCount(); i++) {
			Entry entry = set.getEntryForIndex(i);
			// The x values are just the indices 0, 1, 2 and so on, so only the y values are
			// returned; the times live in the cache records and in xData.
			assertEquals(i, entry.getX(), 0f);
			values.add(entry.getY());
		}
		return values;
	}

	private File cache(String from, String to, int tab) {
		// For example USD, EUR and tab 2 give USD_EUR.2.json.
		return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), from + "_" + to + "." + tab + ".json");
	}

	private static List<HistTradeRecord> read(File file) throws Exception {
		return new Gson().fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8),
				new TypeToken<List<HistTradeRecord>>() {}.getType());
	}

	/** Waits until the cache file holds the records drawn. */
	private static List<HistTradeRecord> awaitSaved(File file, int size) throws Exception {
		// the list that matched is returned: the file may be written again meanwhile
		AtomicReference<List<HistTradeRecord>> saved = new AtomicReference<>();
		await(() -> {
			try {
				saved.set(read(file));
				return saved.get().size() == size;
			} catch (Exception e) {
				return false;
			}
		});
		return saved.get();
	}

	private void write(File file, HistTradeRecord... records) throws Exception {
		// Writes the same JSON array of HistTradeRecord that read parses.
		FileUtils.writeStringToFile(file, new Gson().toJson(Arrays.asList(records)), StandardCharsets.UTF_8);
	}

	@Test
	public void eachPeriodTabDownloadsCachesAndDrawsItsHistory() throws Exception {
		pair("USD", "EUR");
		// Days per tab index: 0 is one day, and 5 is five years at 1825 days.
		long[] days = {1, 5, 30, 90, 365, 1825};
		for (int index = 0; index < 6; index++) {
			LandscapeChartViewActivity activity = open(index);
			assertEquals(index, ((CustomViewPager) activity.findViewById(R.id.viewpager_chats)).getCurrentItem());
			MyBaseFragment fragment = tab(activity, index);
			awaitDrawn(fragment);
			assertEquals(View.GONE, fragment.pb.getVisibility());

			List<Float> values = drawn(fragment);
			List<HistTradeRecord> saved = awaitSaved(cache("USD", "EUR", index), values.size());
			// the period asked for, ending at today's rate
			long span = saved.get(saved.size() - 1).getTime() - saved.get(0).getTime();
			// The first and last records must lie exactly the period apart, for example 30 days
			// for tab 2.
			assertEquals(TimeUnit.DAYS.toMillis(days[index]), span);
			// 0.877 is the EUR rate per USD in the server's table, so the last point is USD to EUR
			// today.
			assertEquals(0.877f, values.get(values.size() - 1), 0f);
			assertEquals(saved.get(0).getLast(), values.get(0), 0f);
			assertEquals(saved.size(), fragment.xData.size());
		}
	}

	@Test
	public void aFreshCacheIsReadInsteadAndTheReversedPairIsInverted() throws Exception {
		pair("USD", "EUR");
		// only EUR_USD is cached: USD/EUR reads it inverted, with no server to ask
		write(cache("EUR", "USD", 2), new HistTradeRecord(0.8f, 1000L), new HistTradeRecord(1.25f, 2000L));
		// With the server stopped, a drawing can only come from the cached file.
		server.stop();
		MyBaseFragment fragment = tab(open(2), 2);
		awaitDrawn(fragment);
		assertEquals(Arrays.asList(1.25f, 0.8f), drawn(fragment));
		// The reversed pair is only read: no USD_EUR file is written.
		assertFalse(cache("USD", "EUR", 2).exists());
	}

	@Test
	public void aCachePastItsTimeIsDownloadedAgain() throws Exception {
		pair("USD", "EUR");
		// 6 minutes old: past the 5 minutes of one month, within the 12 hours of one year
		long sixMinutesAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6);
		File month = cache("USD", "EUR", 2);
		File year = cache("USD", "EUR", 4);
		write(month, new HistTradeRecord(2f, 1000L));
		write(year, new HistTradeRecord(3f, 1000L));
		// Back-dating both files makes the freshness check see them as six minutes old.
		assertTrue(month.setLastModified(sixMinutesAgo) && year.setLastModified(sixMinutesAgo));

		MyBaseFragment monthTab = tab(open(2), 2);
		awaitDrawn(monthTab);
		// 31 points is a new 30-day download with both end days included, not the single cached
		// point.
		assertEquals(31, drawn(monthTab).size());
		awaitSaved(month, 31);

		MyBaseFragment yearTab = tab(open(4), 4);
		awaitDrawn(yearTab);
		// The year file is still fresh, so its single cached value 3 is drawn unchanged.
		assertEquals(Arrays.asList(3f), drawn(yearTab));
	}

	@Test
	public void anEmptyOrFailedAnswerLeavesTheChartEmpty() throws Exception {
		// a pair the server's table does not hold: an empty array
		pair("USD", "XXX");
		MyBaseFragment fragment = tab(open(3), 3);
		awaitEmpty(fragment);
		// An empty answer writes no cache file.
		assertFalse(cache("USD", "XXX", 3).exists());

		// a drawn chart is cleared when the next pair's download fails
		pair("USD", "EUR");
		// The same fragment reloads when its own action arrives, so awaitDrawn on it sees the new
		// drawing.
		ctx.sendBroadcast(new Intent(BroadcastUtils.getAction(3)));
		awaitDrawn(fragment);
		server.stop();
		pair("GBP", "EUR");
		ctx.sendBroadcast(new Intent(BroadcastUtils.getAction(3)));
		// Idling delivers the broadcast on the main looper before awaitEmpty starts polling.
		shadowOf(Looper.getMainLooper()).idle();
		awaitEmpty(fragment);
		// A failed download writes no cache for GBP/EUR either.
		assertFalse(cache("GBP", "EUR", 3).exists());
	}

	@Test
	public void aPairChangeRedrawsTheCurrentTabThroughItsBroadcast() throws Exception {
		pair("USD", "EUR");
		LandscapeChartViewActivity activity = open(1);
		MyBaseFragment fiveDays = tab(activity, 1);
		awaitDrawn(fiveDays);
		assertEquals(0.877f, last(fiveDays), 0f);

		// the new pair as the main screen stores it, then its broadcast for the current tab
		pair("GBP", "JPY");
		// getChartPosition gives the current tab, 1 here, so only the five-day tab's action is
		// sent.
		ctx.sendBroadcast(new Intent(BroadcastUtils.getAction(activity.getChartPosition())));
		// The old 0.877 drawing may still be set during the download, so the wait is for a last
		// point that has changed.
		await(() -> fiveDays.chart.getLineData() != null && last(fiveDays) != 0.877f);
		// Both rates are per USD, so GBP to JPY is 145 / 0.75 ≈ 193.333.
		assertEquals(145 / 0.75f, last(fiveDays), 1e-3f);
		// the neighbouring tabs wait for their own action
		assertNull(tab(activity, 0).chart.getLineData());
		assertNull(tab(activity, 2).chart.getLineData());
	}

	@Test
	public void aSwipeMovesTheTabAndDrawsThePageItLandsOn() throws Exception {
		pair("USD", "EUR");
		LandscapeChartViewActivity activity = open(2);
		CustomViewPager pager = activity.findViewById(R.id.viewpager_chats);
		TabLayout tabs = activity.findViewById(R.id.tabs_chats);
		// Setting the pager item updates both getChartPosition and the selected tab at once.
		pager.setCurrentItem(3); // where a swipe to the right ends
		assertEquals(3, activity.getChartPosition());
		assertEquals(3, tabs.getSelectedTabPosition());
		awaitDrawn(tab(activity, 3));
		// a tap on the tab swiped away from goes back to it
		tabs.getTabAt(2).select();
		assertEquals(2, pager.getCurrentItem());
	}

	/**
	 * Returns the last y value; it fails if the chart has no data set.
	 */
	private static float last(MyBaseFragment fragment) {
		List<Float> values = drawn(fragment);
		return values.get(values.size() - 1);
	}

	@Test
	public void theEnlargeButtonOpensTheLandscapeChartOnTheSamePeriod() throws Exception {
		pair("USD", "EUR");
		LandscapeChartViewActivity host = open(3);
		MyBaseFragment threeMonths = tab(host, 3);
		// the button works while key_chart_onclick is true, as MainActivity.onResume leaves it
		sp.edit().putBoolean("key_chart_onclick", true).commit();
		threeMonths.btnActionView.performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(LandscapeChartViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("key_tab_index", -1));
		// The tap clears the flag, which is why the second tap below opens nothing.
		assertFalse(sp.getBoolean("key_chart_onclick", true));
		// one request only: a second tap opens nothing
		threeMonths.btnActionView.performClick();
		assertNull(shadowOf(host).getNextStartedActivity());

		// open(intent) keeps the flag as the tap left it, and the controller is still torn down
		// after the test.
		LandscapeChartViewActivity enlarged = open(intent);
		assertEquals(3, enlarged.getChartPosition());
		assertEquals(3, ((CustomViewPager) enlarged.findViewById(R.id.viewpager_chats)).getCurrentItem());
		// In the enlarged view the title bar and the fragment's indicator container are both
		// hidden.
		assertEquals(View.GONE, enlarged.findViewById(R.id.title_view).getVisibility());
		MyBaseFragment fragment = tab(enlarged, 3);
		assertNotNull(fragment);
		awaitDrawn(fragment);
		assertEquals(View.GONE, fragment.vIndicatorContainer.getVisibility());
	}
}
