/*
 * Checks the two start screens under Robolectric. A second start with both data versions recorded
 * goes straight to MainActivity without touching the database. A first run without a network, or
 * with the rates server stopped, and stale rates without a network all end with the no-internet
 * toast and no next screen. Each test sets up state through the default preferences, the shadow
 * ConnectivityManager or the RatesStandIn rule, then builds the activity and idles the main looper
 * or polls with waitUntilFinishing.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * SplashActivity and InitDataActivity as the launcher starts them.
 */
public class StartScreensTest extends AppTestCase {

	@Rule
	public final RatesStandIn rates = new RatesStandIn();

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The preference file where the version keys are written before a start and read back after
	 * it.
	 */
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

	private void noNetwork() {
		// A null active network makes the device look offline to anything that queries
		// ConnectivityManager.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper while the activity's background task works, until it finishes. */
	private static void waitUntilFinishing(Activity activity) throws InterruptedException {
		// Returns quietly after 30 s; callers then assert isFinishing, which turns a timeout into
		// a failure.
		long end = System.currentTimeMillis() + 30000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			// idle() runs only what is due now, so callbacks posted later by the worker thread are
			// delivered on later rounds; the sleep gives that thread time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void secondStartOpensTheMainScreenWithoutSetUp() {
		// Both the currency-code and the rate versions are stored at their current values, so no
		// set-up is expected.
		sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, Constants.CURRENCIES_CODE_V1)
				.putInt(Constants.KEY_SP_CURRENCIES_RATE_V1, Constants.CURRENCIES_RATE_V1).commit();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 600 ms of looper time covers any delay the splash waits before starting the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// neither the currency table nor any rate was touched
		assertTrue(DbAdapter.getSingleInstance().fetchDBObjectListAll().isEmpty());
		assertTrue(DbAdapter.getSingleInstance().fetchCurrencyPair().isEmpty());
	}

	@Test
	public void firstRunWithoutNetworkCreatesTheTableThenShowsTheMessageAndFinishes() throws Exception {
		noNetwork();

		InitDataActivity init = Robolectric.buildActivity(InitDataActivity.class).setup().get();
		waitUntilFinishing(init);

		assertTrue(init.isFinishing());
		assertEquals(ctx.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		// The table count shows the database step ran even though the rates step could not.
		assertEquals(170, DbAdapter.getSingleInstance().fetchDBObjectListAll().size());
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void ratesServerDownClosesTheProgressAndFinishesBothStartScreens() throws Exception {
		// The server is stopped before the activity exists, so the download fails while the
		// network itself still looks available.
		rates.stop();
		InitDataActivity init = Robolectric.buildActivity(InitDataActivity.class).setup().get();
		waitUntilFinishing(init);
		assertTrue(init.isFinishing());
		// The progress dialog must be dismissed, not left over the finished activity.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ctx.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

		// the next start finds the table but no rates, and fails the same way
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntilFinishing(splash);
		assertTrue(splash.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void staleRatesWithoutNetworkShowTheMessageAndFinishTheSplash() {
		// Only the currency-code version is stored, so the rates count as missing and the splash
		// needs the network.
		sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, Constants.CURRENCIES_CODE_V1).commit();
		noNetwork();

		// No looper idling follows: the assertions expect the offline check to finish the splash
		// during setup itself.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertTrue(splash.isFinishing());
		assertEquals(ctx.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
