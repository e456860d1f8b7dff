/*
 * Builds the house-ads view twice, first as a grid and then as a list, and runs the main looper so
 * the apps reach its adapter before anything is read. It then checks that the adapter holds two
 * apps and that the second row shows the pro app's name. Finally, a tap on that row must hand the
 * same app to the callback.
 */
package com.obbemex.houseads2.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.IoOnCallingThread;
import com.obbemex.houseads2.R;
import com.obbemex.houseads2.model.ads.App;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HandyAdsViewTest extends AppTestCase {

	@Rule
	public IoOnCallingThread io = new IoOnCallingThread();

	@Test
	public void showsTheAppsAppManagerLoadsInAGridOrAListAndReportsATap() {
		Context context = RuntimeEnvironment.getApplication();
		for (boolean grid : new boolean[]{true, false}) {
			HandyAdsView view = new HandyAdsView(context, Robolectric.buildAttributeSet()
					.addAttribute(R.attr.hav_useGrid, String.valueOf(grid)).build());
			// Idling runs the work posted to the main looper while the view was built; without it
			// the adapter count checked below would not yet be 2.
			shadowOf(Looper.getMainLooper()).idle();
			AbsListView list = (AbsListView) view.getChildAt(0);
			// The view's child is a subclass of GridView or ListView, so the superclass is
			// compared, not the class itself.
			assertEquals(grid ? GridView.class : ListView.class, list.getClass().getSuperclass());

			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("Currency Exchange Pro", ((TextView) row.findViewById(R.id.appName)).getText().toString());

			List<App> clicked = new ArrayList<>();
			// The callback is set after the view is built and still receives the later tap.
			view.setCallbacks(clicked::add);
			list.performItemClick(row, 1, 0);
			assertEquals("com.obbemex.currencyexchange10", clicked.get(0).getPackageName());
		}
	}
}
