/*
 * Exercises ISplashScreenActivity through a small subclass whose static fields choose between
 * loading a value, failing the load, and only waiting. With loading on, onLoad's result goes to
 * onComplete, which adds it to the intent that starts the next screen, and that intent keeps the
 * splash's own action and extras. With loading off, the redirect happens only after
 * ISplashScreenActivity.DELAY has passed on the main looper. IoOnCallingThread makes RxJava's io()
 * scheduler run immediately, so the load runs on the test thread and idling the main looper is
 * enough to deliver its result.
 */
package com.obbemex.houseads2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.IoOnCallingThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ISplashScreenActivityTest extends AppTestCase {

	@Rule
	public IoOnCallingThread io = new IoOnCallingThread();

	/** A splash screen that loads a value, or waits, and then starts the next screen. */
	public static class Splash extends ISplashScreenActivity<String> {
		/**
		 * These fields are static because Robolectric creates the activity itself; setUp resets
		 * all three before each test so no value carries over.
		 */
		static boolean loading;
		static RuntimeException loadError;
		static Throwable reported;

		@Override
		public Class getActivityToStart() {
			// The started component is checked against this class's name.
			return Activity.class;
		}

		@Override
		public void redirectTask() {
			// Forwards to startMyActivity, which the tests expect to start the next screen with
			// the splash's action and extras and to finish the splash.
			startMyActivity();
		}

		@Override
		public boolean isLoading() {
			return loading;
		}

		@Override
		public String onLoad() {
			// When loadError is set the load throws it, and the base class is expected to pass
			// that same instance to onError.
			if (loadError != null) {
				throw loadError;
			}
			return "rates";
		}

		@Override
		public void onComplete(String data, Intent intent) {
			// The loaded value is added as the extra "data" on the intent about to be started.
			intent.putExtra("data", data);
		}

		@Override
		public void onError(Throwable error) {
			reported = error;
		}
	}

	@Before
	public void setUp() {
		Splash.loading = true;
		Splash.loadError = null;
		Splash.reported = null;
	}

	private static Splash start() {
		// The action and the int extra are what the next screen's intent must carry over.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Splash.class)
				.setAction("OPEN_ALERT").putExtra("alert", 7);
		return Robolectric.buildActivity(Splash.class, intent).setup().get();
	}

	@Test
	public void loadsThenStartsTheNextScreenWithItsOwnActionExtrasAndTheLoadedData() {
		Splash splash = start();
		// A single idle delivers the load result, because the io() work has already run on this
		// thread.
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("OPEN_ALERT", next.getAction());
		assertEquals(7, next.getIntExtra("alert", 0));
		assertEquals("rates", next.getStringExtra("data"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutLoadingRedirectsAfterTheDelay() {
		Splash.loading = false;
		Splash splash = start();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Moving the looper clock forward by exactly DELAY runs the delayed redirect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ISplashScreenActivity.DELAY));
		assertEquals("OPEN_ALERT", shadowOf(splash).getNextStartedActivity().getAction());
	}

	@Test
	public void aSplashRecreatedBeforeTheDelayRedirectsOnceFromTheNewInstance() {
		Splash.loading = false;
		// recreate replaces the first instance before its delay runs out; after DELAY the new
		// instance finishes and starts the next screen once, so a second getNextStartedActivity
		// returns null.
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup().recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ISplashScreenActivity.DELAY));
		assertTrue(splash.get().isFinishing());
		assertEquals(Activity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void aFailedLoadIsReportedAndStartsNothing() {
		Splash.loadError = new IllegalStateException("no rates");
		Splash splash = start();
		shadowOf(Looper.getMainLooper()).idle();
		// The exception thrown by onLoad must reach onError unchanged, and the splash must neither
		// start a screen nor finish.
		assertSame(Splash.loadError, Splash.reported);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
