/*
 * Builds the image chart activities with Robolectric and checks what they show or leave
 * registered. The first test opens the one-day screen with nothing cached and expects the bundled
 * drawable, then saves a bitmap through StoreImagesHelper under the name "usdsgd1d" and opens the
 * screen again to find that bitmap. The second test sets up and destroys the one-month and
 * one-year screens, then asks the application shadow for receivers of two ACTIONS entries.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The older image-chart screen shows the cached chart image, or the bundled one when none is cached. */
public class LegacyChartViewTest extends AppTestCase {

	/**
	 * Each call builds and sets up a new activity, so it reads whatever image is cached at that
	 * moment.
	 */
	private ImageView chartOfOneDayScreen() {
		OneDayChartView screen = Robolectric.buildActivity(OneDayChartView.class).setup().get();
		return screen.findViewById(R.id.iv_chart_v);
	}

	@Test
	public void showsTheCachedChartImageElseTheDefaultOne() {
		assertEquals(R.drawable.default_chart,
				shadowOf(chartOfOneDayScreen().getDrawable()).getCreatedFromResId());

		StoreImagesHelper images = StoreImagesHelper.newInstance();
		images.createInternalDirectory(RuntimeEnvironment.getApplication());
		// A 40-pixel width tells the saved bitmap apart from the bundled drawable once the screen
		// is opened again.
		Bitmap chart = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		assertTrue(images.saveImage(RuntimeEnvironment.getApplication(), chart, "usdsgd1d"));

		BitmapDrawable shown = (BitmapDrawable) chartOfOneDayScreen().getDrawable();
		assertEquals(40, shown.getBitmap().getWidth());
	}

	@Test
	public void aClosedChartScreenStopsListeningForItsPeriod() {
		Robolectric.buildActivity(OneMonthChartView.class).setup().destroy();
		Robolectric.buildActivity(OneYearChartView.class).setup().destroy();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Empty lists mean no receiver for either action is still registered after the destroys.
		assertTrue(app.getReceiversForIntent(new Intent(Constants.ACTIONS[2])).isEmpty());
		assertTrue(app.getReceiversForIntent(new Intent(Constants.ACTIONS[4])).isEmpty());
	}
}
