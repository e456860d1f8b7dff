/*
 * Opens the news page of the main screen's portrait ViewPager and compares the titles the adapter
 * binds with a list computed from stubs/server/news_items.txt. rowTitles creates and binds a
 * holder for every adapter position without any layout, so rows off screen are included.
 * expectedRows keeps the file's items naming one of the given codes, sorts them newest first with
 * undated items last, and inserts one null at index 7 for the ad row. Further tests cover a feed
 * URL that cannot connect, a reload after the "from" currency is picked, and an article opened and
 * shared from WebViewActivity.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obbemex.currencyexchange.adapters_recycler.NewsRecyclerAdapter;
import com.obbemex.currencyexchange.design_patterns.FBAdsViewHolder;
import com.obbemex.currencyexchange.model.NewsObject;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The news tab (English, the default here) on the stand-in feed: the list for the current pair
 * newest first with its ad rows, the reload when the pair changes, and an article opened and
 * shared from WebViewActivity.
 */
public class NewsTabTest extends MainScreenTestCase {

	/** Portrait pages: chart, favourites, news. */
	private RecyclerView openNewsTab(MainActivity activity) {
		((ViewPager) activity.findViewById(R.id.viewpager_portrait)).setCurrentItem(2);
		RecyclerView list = activity.findViewById(R.id.news_recycler_view);
		// Position 0 has the EMPTY_VIEW type until the feed has been loaded, so waiting for
		// another type waits for the download.
		waitFor(() -> list.getAdapter().getItemViewType(0) != NewsRecyclerAdapter.EMPTY_VIEW);
		return list;
	}

	/** The titles of the rows as the adapter binds them; null for an ad row. */
	private static List<String> rowTitles(RecyclerView list) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			int type = adapter.getItemViewType(i);
			// Holders come straight from the adapter rather than from the RecyclerView, so every
			// position is created and bound even if it is not on screen.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
			// Ad rows are not bound: only their holder class is checked, and a null marks their
			// place.
			if (type == NewsRecyclerAdapter.FB_VIEW) {
				assertTrue(holder instanceof FBAdsViewHolder);
				titles.add(null);
				continue;
			}
			adapter.bindViewHolder(holder, i);
			titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	/** The stand-in's items naming one of the codes, newest first, with an ad row at 7. */
	private static List<String> expectedRows(String... codes) throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
		List<String[]> items = new ArrayList<>();
		// Each line is split on '|': field 0 holds comma-separated codes, field 1 the date and
		// field 3 the title; lines starting with # are skipped.
		try (BufferedReader reader = new BufferedReader(new FileReader("stubs/server/news_items.txt"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) continue;
				String[] item = line.split("\\|");
				// The break stops at the first matching code, so an item naming two of the codes
				// is added once.
				for (String code : item[0].split(",")) {
					if (Arrays.asList(codes).contains(code)) {
						items.add(item);
						break;
					}
				}
			}
		}
		items.sort((a, b) -> {
			// an item without a date after the dated ones
			if (a[1].isEmpty() || b[1].isEmpty()) return Boolean.compare(a[1].isEmpty(), b[1].isEmpty());
			try {
				// Parsing b before a sorts in descending order, so the later date comes first.
				return fmt.parse(b[1]).compareTo(fmt.parse(a[1]));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		List<String> rows = new ArrayList<>();
		for (String[] item : items) {
			// The null is added only when seven titles are already in, so the eighth item lands at
			// index 8; with seven or fewer matching items no ad row is added.
			if (rows.size() == 7) rows.add(null);
			rows.add(item[3]);
		}
		return rows;
	}

	@Test
	public void listsTheFeedForThePairNewestFirstWithAdRows() throws Exception {
		MainActivity activity = startMain("EUR", "JPY").get();
		RecyclerView list = openNewsTab(activity);

		List<String> rows = rowTitles(list);
		// from, to and always USD
		assertEquals(expectedRows("EUR", "JPY", "USD"), rows);
		// More than 8 rows shows that the ad row at index 7 really appears in the compared list.
		assertTrue(rows.size() > 8);
	}

	@Test
	public void anItemWithoutADateFollowsTheDatedOnes() throws Exception {
		MainActivity activity = startMain("NZD", "JPY").get();
		assertEquals(expectedRows("NZD", "JPY", "USD"), rowTitles(openNewsTab(activity)));
	}

	@Test
	public void twentyItemsShowTheLastOneBetweenTheirThreeAdRows() {
		List<NewsObject> items = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			items.add(new NewsObject());
			items.get(i).setTitle("item " + i);
		}
		// The list is never attached to a window; rowTitles needs only its adapter and the list as
		// a parent.
		RecyclerView list = new RecyclerView(context);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.setAdapter(new NewsRecyclerAdapter(items, null, false));
		List<String> rows = rowTitles(list);
		// 20 items plus 3 ad rows give 23 rows, and the last item lands at index 22.
		assertEquals(23, rows.size());
		assertEquals("item 19", rows.get(22));
	}

	@Test
	public void withTheFeedDownTheTabSaysNoNews() throws Exception {
		// a local port nothing listens on
		System.setProperty("currencyexchange.news.url", "http://127.0.0.1:1/rss/2.0/headline");
		MainActivity activity = startMain("EUR", "JPY").get();
		((ViewPager) activity.findViewById(R.id.viewpager_portrait)).setCurrentItem(2);
		// the load is over when the fragment hides its progress bar
		waitFor(() -> {
			View progress = activity.findViewById(R.id.my_progressBar);
			return progress != null && progress.getVisibility() == View.INVISIBLE;
		});

		RecyclerView list = activity.findViewById(R.id.news_recycler_view);
		// With no items the adapter holds only the empty view, which is created and bound by hand
		// to read its text.
		assertEquals(1, list.getAdapter().getItemCount());
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, NewsRecyclerAdapter.EMPTY_VIEW);
		list.getAdapter().bindViewHolder(holder, 0);
		assertEquals(activity.getString(R.string.no_news),
				((TextView) holder.itemView.findViewById(R.id.tv_empty_view)).getText().toString());
	}

	@Test
	public void reloadsWhenThePairChanges() throws Exception {
		ActivityController<MainActivity> controller = startMain("EUR", "JPY");
		MainActivity activity = controller.get();
		RecyclerView list = openNewsTab(activity);

		// the device's own locale, which Android sets again on a configuration change, is German
		Locale.setDefault(Locale.GERMANY);
		// the picker's answer for the "from" currency: update() broadcasts NEWS_RECEIVER
		click(activity.findViewById(R.id.layout_currency_from));
		Intent picker = shadowOf(activity).getNextStartedActivity();
		// Hands the picker's result to the activity as though the picker had returned GBP.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("key_currency_code", "GBP"));
		List<String> expected = expectedRows("GBP", "JPY", "USD");
		// Polls until the rebound rows equal the GBP, JPY and USD list, so a stale EUR list keeps
		// the wait going.
		waitFor(() -> expected.equals(rowTitles(list)));
	}

	@Test
	public void aTapOpensTheArticleAndShareSendsItsLink() throws Exception {
		MainActivity activity = startMain("EUR", "JPY").get();
		RecyclerView list = openNewsTab(activity);
		// Measuring and laying out by hand creates real holders, so
		// findViewHolderForAdapterPosition has one for position 0 to click.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		click(list.findViewHolderForAdapterPosition(0).itemView);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		String link = open.getStringExtra(WebViewActivity.KEY_WEB_URL);
		// The link points at the local server on whatever port it took, and the first row's path
		// is /news/7.
		assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/news/7"));

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		assertEquals(link, shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		shadowOf(web).clickMenuItem(R.id.item_share);
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and its text must be the link that
		// was opened.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
