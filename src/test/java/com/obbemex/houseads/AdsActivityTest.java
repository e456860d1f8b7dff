package com.obbemex.houseads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.obbemex.currencyexchange.testutil.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class AdsActivityTest extends AppTestCase {

	/**
	 * The title extra is the value the header message is formatted with.
	 */
	private static AdsActivity<?> start(boolean isBanner) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class)
				.putExtra(AdsActivity.IS_BANNER, isBanner)
				.putExtra(AdsActivity.APP_TITLE, "Currency Exchange");
		return Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
	}

	/**
	 * Takes the next activity the application was asked to start, checks that it is a view intent,
	 * and returns its URI as text; if nothing was started the call fails.
	 */
	private static String storePageOpened() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void listsTheMakersAppsUnderAHeaderAndATapOpensTheAppsStorePage() {
		AdsActivity<?> activity = start(false);
		ListAdapter adapter = activity.getListAdapter();
		ListView list = activity.getListView();

		// One more row than there are apps, because position 0 holds the header.
		assertEquals(AppDB.getAppList2(activity).size() + 1, adapter.getCount());
		View header = adapter.getView(0, null, list);
		assertEquals(activity.getString(R.string.banner_msg, "Currency Exchange"),
				((TextView) header.findViewById(R.id.header_text)).getText().toString());

		// Position 2 is the second app, because position 0 is the header.
		View row = adapter.getView(2, null, list);
		assertEquals("Currency Exchange Pro", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.download).performClick();
		assertEquals("market://details?id=com.obbemex.currencyexchange10", storePageOpened());

		// The exit control is expected to finish the activity.
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensShowTheBannerThenTwoAppsPerRow() {
		AdsActivity<?> activity = start(true);
		ListAdapter adapter = activity.getListAdapter();
		ListView list = activity.getListView();

		// 2 apps: the banner row and one row holding both apps.
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.getView(0, null, list) instanceof ImageView);
		ViewGroup pair = (ViewGroup) adapter.getView(1, null, list);
		// The second child of the two-app row holds the second app, and that holder's first child
		// is the app's view.
		View second = ((ViewGroup) pair.getChildAt(1)).getChildAt(0);
		assertEquals("Currency Exchange Pro", ((TextView) second.findViewById(R.id.name)).getText().toString());
		// Here a click on the app view itself, not on a download button, opens the store page.
		second.performClick();
		assertEquals("market://details?id=com.obbemex.currencyexchange10", storePageOpened());
	}
}
