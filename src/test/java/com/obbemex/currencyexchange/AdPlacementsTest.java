/*
 * Checks, under Robolectric, how each ad placement behaves when no ad arrives. The main screen and
 * the news-list ad row replace the Facebook unit with one AdMob banner, AdsHelper stops at a toast
 * when its config strings are missing, and the Facebook interstitial singleton ends its wait
 * through its callback. Every test but the first drives a plain Activity built fresh before it.
 * The interstitial tests share one singleton, so each sets its own callback first and clears it at
 * the end, so that a later test receives no calls.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obbemex.currencyexchange.banner.BannerFactory;
import com.obbemex.currencyexchange.banner.SimpleFxBanner;
import com.obbemex.currencyexchange.design_patterns.FBAdsViewHolder;
import com.obbemex.currencyexchange.design_patterns.ViewHolderFactory;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's ad placements on the ad stand-ins, which serve no ad.
 */
public class AdPlacementsTest extends MainScreenTestCase {

	/**
	 * Serves as the context for the factories, helpers and singleton below.
	 */
	private Activity activity;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void mainScreen_hidesTheFailedBanner_andTheNativeUnitFallsBackToAdmob() {
		// An empty request configuration is set first, so the test device ids read below can only
		// come from the main screen's own setup.
		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
		MainActivity main = startMain("EUR", "JPY").get();

		assertEquals(Collections.singletonList("YOUR_ADMOB_TEST_DEVICE_ID"),
				MobileAds.getRequestConfiguration().getTestDeviceIds());
		assertEquals(View.GONE, main.findViewById(R.id.adViewContainer).getVisibility());
		// The Facebook unit is gone; one AdMob banner with the layout's unit took its place.
		assertOnlyAdmobBanner((ViewGroup) main.findViewById(R.id.adUnit));
	}

	@Test
	public void newsListAdRow_fallsBackFromFacebookToAnAdmobBanner() {
		// The parent and view type 12 are passed straight to the factory; the assertion confirms
		// that this type yields the Facebook ad row.
		RecyclerView.ViewHolder row = new ViewHolderFactory(activity, new FrameLayout(activity), 12).getViewHolder();

		assertTrue(row instanceof FBAdsViewHolder);
		assertOnlyAdmobBanner((ViewGroup) row.itemView.findViewById(R.id.adUnit));
	}

	/** On error the Facebook unit is replaced by a banner, always of BANNER size. */
	private static void assertOnlyAdmobBanner(ViewGroup sandwich) {
		// getChildAt(0) is cast directly, so a leftover Facebook view fails with
		// ClassCastException rather than with an assertion.
		assertEquals(Color.parseColor("#ECECEC"), ((ColorDrawable) sandwich.getBackground()).getColor());
		assertEquals(1, sandwich.getChildCount());
		AdView banner = (AdView) sandwich.getChildAt(0);
		assertEquals("YOUR_ADMOB_AD_UNIT_ID", banner.getAdUnitId());
		assertEquals(AdSize.BANNER, banner.getAdSize());
	}

	@Test
	public void admobBanner_withoutItsConfigStrings_toastsAndRequestsNothing() {
		// Only the reported package name differs from activity, so the toast below is caused by
		// that name alone.
		Context otherPackage = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.noads";
			}
		};
		View container = new View(activity);
		AdsHelper.initialiseAds(otherPackage, new AdView(activity), container);

		assertEquals("Ads Config not setup Properly", ShadowToast.getTextOfLatestToast());
		// The container stays VISIBLE because the helper returned before requesting anything, so
		// nothing hid it.
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void facebookInterstitial_fallsBackToAdmob_thenFinishesAfterTheShortWait() throws Exception {
		// A latch lets the test block until the callback reports the end, and the one-element
		// array lets the anonymous class write a flag the test can read.
		final CountDownLatch finished = new CountDownLatch(1);
		final boolean[] timedOut = {false};
		FacebookInterstitialAdSingleton.getInstance().setCallback(new FacebookInterstitialAdSingleton.Callback() {
			@Override
			public void onStateChanged(FacebookInterstitialAdSingleton.State state) {
				// This flag is overwritten on each state change, so it holds whether the last
				// state seen was TIMEOUT.
				timedOut[0] = state == FacebookInterstitialAdSingleton.State.TIMEOUT;
			}

			@Override
			public void onFinished() {
				finished.countDown();
			}
		});
		long start = System.currentTimeMillis();
		FacebookInterstitialAdSingleton.getInstance().initFacebookAd(activity);

		// The finish must come within 4 s but not before 1.5 s, and not through TIMEOUT: with no
		// ad, the end comes from the short wait.
		assertTrue(finished.await(4, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertFalse(timedOut[0]);
		// Cleared so the shared singleton does not call into this test's objects later.
		FacebookInterstitialAdSingleton.getInstance().setCallback(null);
	}

	/** Counts the ends of the wait and notes a TIMEOUT. */
	private static class Waiting implements FacebookInterstitialAdSingleton.Callback {
		/**
		 * These fields are atomic and volatile because the callbacks may come on another thread
		 * while the test reads them after sleeping.
		 */
		final AtomicInteger finished = new AtomicInteger();
		volatile boolean timedOut;

		@Override
		public void onStateChanged(FacebookInterstitialAdSingleton.State state) {
			// The |= keeps a TIMEOUT once it has been seen, unlike the overwrite in the test
			// above.
			timedOut |= state == FacebookInterstitialAdSingleton.State.TIMEOUT;
		}

		@Override
		public void onFinished() {
			finished.incrementAndGet();
		}
	}

	@Test
	public void facebookInterstitial_startedTwice_stopsFinishingOnceBothWaitsEnd() throws Exception {
		Waiting waiting = new Waiting();
		FacebookInterstitialAdSingleton.getInstance().setCallback(waiting);
		// Two overlapping starts.
		FacebookInterstitialAdSingleton.getInstance().initFacebookAd(activity);
		FacebookInterstitialAdSingleton.getInstance().initFacebookAd(activity);
		// The count read at 3 s must still hold at 4 s, which shows that finishes have stopped by
		// then; the exact number is not checked.
		Thread.sleep(3000);
		int finished = waiting.finished.get();
		Thread.sleep(1000);
		assertEquals(finished, waiting.finished.get());
		FacebookInterstitialAdSingleton.getInstance().setCallback(null);
	}

	@Test
	public void facebookInterstitial_callbackSetJustBeforeTheLimit_finishesOnceWithoutTimeout() throws Exception {
		Waiting waiting = new Waiting();
		// Starts with no callback, so any early state changes are delivered to nobody.
		FacebookInterstitialAdSingleton.getInstance().setCallback(null);
		FacebookInterstitialAdSingleton.getInstance().initFacebookAd(activity);
		Thread.sleep(4750);
		// The callback is set 4.75 s in and read 0.75 s later: the finish must still reach it
		// exactly once, and never as TIMEOUT.
		FacebookInterstitialAdSingleton.getInstance().setCallback(waiting);
		Thread.sleep(750);
		assertEquals(1, waiting.finished.get());
		assertFalse(waiting.timedOut);
		FacebookInterstitialAdSingleton.getInstance().setCallback(null);
	}

	@Test
	public void simpleFxBanner_showsItsButton_andATapOpensItsLink() {
		LinearLayout root = new LinearLayout(activity);
		// Type SIMPLE_FX with index 0 is built into root, so the button is looked up through root.
		new BannerFactory(BannerFactory.BannerType.SIMPLE_FX, activity, root, 0).build();
		Button button = (Button) root.findViewById(R.id.nativeAdCallToAction);
		assertEquals("Trade Now", button.getText().toString());
		button.performClick();
		// The click starts an activity whose data is the banner's static sUrl.
		assertEquals(SimpleFxBanner.sUrl, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsInterstitialCount_targetsOneOpenAtATime() {
		// Trace: a fresh activity starts untargeted, two updates make it a target, one decrease
		// clears that, and one more update restores it, so here the target state follows a count
		// reaching two.
		assertFalse(InterstitialHelper.isTarget(activity));
		InterstitialHelper.update(activity);
		InterstitialHelper.update(activity);
		assertTrue(InterstitialHelper.isTarget(activity));
		InterstitialHelper.decreaseCount(activity);
		assertFalse(InterstitialHelper.isTarget(activity));
		InterstitialHelper.update(activity);
		assertTrue(InterstitialHelper.isTarget(activity));
	}
}
