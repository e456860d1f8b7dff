/*
 * Checks the house-ads launch rules against the settings JSON bundled with the library, passing
 * explicit timestamps to launch so that day counts are measured from T0 rather than the clock.
 * TimerLaunchable shows once both its launch count and its day count are reached, and then starts
 * over. CoolingDaysLaunchable ignores launches during its cooling days and then shows every fifth
 * launch. AppManager cycles through its two apps and wraps around.
 */
package com.obbemex.houseads2.library.houseads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;


import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.houseads2.model.ads.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LaunchablesTest extends AppTestCase {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * A fixed base time; every launch adds an offset to it.
	 */
	private static final long T0 = 1_700_000_000_000L;

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void timerShowsOnceBothLaunchesAndDaysFromItsSettingsAreReached() throws Exception {
		TimerLaunchable timer = new TimerLaunchable(context);
		// timer_setting.json: 10 launches, 7 days, a limit of 3 shows.
		assertEquals(10, timer.getLaunchSetting().getLaunch());
		assertEquals(7, timer.getLaunchSetting().getDays());
		assertEquals(2, timer.getLaunchSetting().getAppList().size());
		List<TimerLaunchable> shown = new ArrayList<>();
		timer.setCallbacks(shown::add);

		// Ten launches one millisecond apart reach the launch count while zero days have passed.
		for (int i = 0; i < 10; i++) {
			timer.launch(T0 + i);
		}
		assertTrue("ten launches but not yet seven days", shown.isEmpty());
		// The eleventh launch, seven days after T0, meets both limits and passes the timer itself
		// to the callback.
		timer.launch(T0 + 7 * DAY);
		assertEquals(1, shown.size());
		assertSame(timer, shown.get(0));
		assertEquals(1, timer.getShowCount());
		assertFalse(timer.isShowLimit());

		// Both counters start over from the next launch.
		timer.launch(T0 + 7 * DAY + 1);
		assertEquals(1, shown.size());
	}

	@Test
	public void timerNeedsCallbacksAndStopsOnDontShow() throws Exception {
		TimerLaunchable timer = new TimerLaunchable(context);
		// Without callbacks, launch throws a NullPointerException, so setCallbacks has to come
		// first.
		try {
			timer.launch();
			fail("launch without callbacks");
		} catch (NullPointerException expected) {
		}
		List<TimerLaunchable> shown = new ArrayList<>();
		timer.setCallbacks(shown::add);
		// After setDontShow(true), isShown reports true and no launch shows, not even twenty
		// launches spread over twenty days.
		timer.setDontShow(true);
		assertTrue(timer.isShown());
		for (int i = 0; i < 20; i++) {
			timer.launch(T0 + i * DAY);
		}
		assertTrue(shown.isEmpty());
	}

	@Test
	public void coolingCountsLaunchesOnlyAfterItsCoolingDays() throws Exception {
		CoolingDaysLaunchable cooling = new CoolingDaysLaunchable(context);
		// cooling_launch_setting.json: 3 cooling days, then 5 launches.
		assertEquals(3, cooling.getLaunchSetting().getCoolingPeriod());
		assertEquals(5, cooling.getLaunchSetting().getLaunch());
		List<CoolingDaysLaunchable> shown = new ArrayList<>();
		cooling.setCallbacks(shown::add);

		for (int i = 0; i < 10; i++) {
			// All ten launches fall within the first ten milliseconds, inside the three cooling
			// days, so none of them is counted.
			cooling.launch(T0 + i);
		}
		assertTrue("launches during the cooling days do not count", shown.isEmpty());
		for (int i = 0; i < 5; i++) {
			// From T0 plus three days the cooling period is over, and five launches reach the
			// count and show once.
			cooling.launch(T0 + 3 * DAY + i);
		}
		assertEquals(1, shown.size());
		// No second cooling period: the next five launches show again.
		for (int i = 0; i < 5; i++) {
			cooling.launch(T0 + 4 * DAY + i);
		}
		assertEquals(2, shown.size());
	}

	@Test
	public void appManagerRotatesThroughTheAppsAndWraps() throws Exception {
		// After two increments on a list of two apps, the current app is the first one again, also
		// when read through a fresh getInstance call.
		AppManager manager = AppManager.getInstance(context);
		List<App> apps = AppManager.getAppList();
		assertEquals(2, apps.size());
		assertEquals(apps.get(0).getName(), manager.getCurrentApp().getName());
		manager.incrementCurrent();
		assertEquals(apps.get(1).getName(), manager.getCurrentApp().getName());
		manager.incrementCurrent();
		assertEquals(apps.get(0).getName(), AppManager.getInstance(context).getCurrentApp().getName());
	}
}
