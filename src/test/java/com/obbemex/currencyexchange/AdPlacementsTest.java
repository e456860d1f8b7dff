package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.ui.CustomSandwichNativeAdsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's ad placements on the ad stand-ins, which serve no ad.
 */
public class AdPlacementsTest extends AppTestCase {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void admobBanner_setsTestDevices_andHidesItsContainerWhenNoAdComes() {
		View container = new View(activity);
		AdsHelper.initialiseAds(activity, new AdView(activity), container);

		assertEquals(Collections.singletonList("YOUR_ADMOB_TEST_DEVICE_ID"),
				MobileAds.getRequestConfiguration().getTestDeviceIds());
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void admobBanner_withoutItsConfigStrings_toastsAndRequestsNothing() {
		Context otherPackage = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.noads";
			}
		};
		View container = new View(activity);
		AdsHelper.initialiseAds(otherPackage, new AdView(activity), container);

		assertEquals("Ads Config not setup Properly", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void sandwichView_fallsBackFromFacebookToAnAdmobBanner() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.sav_facebook_id, "FB_PLACEMENT")
				.addAttribute(R.attr.sav_admob_id, "ADMOB_UNIT")
				.addAttribute(R.attr.sav_admob_banner_type, "MEDIUM_RECTANGLE")
				.build();
		CustomSandwichNativeAdsView view = new CustomSandwichNativeAdsView(activity, attrs);
		assertEquals(Color.parseColor("#ECECEC"), ((ColorDrawable) view.getBackground()).getColor());

		view.load();

		// The Facebook unit is gone; one AdMob banner, always of BANNER size, took its place.
		assertEquals(1, view.getChildCount());
		AdView banner = (AdView) view.getChildAt(0);
		assertEquals("ADMOB_UNIT", banner.getAdUnitId());
		assertEquals(AdSize.BANNER, banner.getAdSize());
		view.destroy();
	}

	@Test
	public void facebookInterstitial_fallsBackToAdmob_thenFinishesAfterTheShortWait() throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		final boolean[] timedOut = {false};
		FacebookInterstitialAdSingleton.getInstance().setCallback(new FacebookInterstitialAdSingleton.Callback() {
			@Override
			public void onStateChanged(FacebookInterstitialAdSingleton.State state) {
				timedOut[0] = state == FacebookInterstitialAdSingleton.State.TIMEOUT;
			}

			@Override
			public void onFinished() {
				finished.countDown();
			}
		});
		long start = System.currentTimeMillis();
		FacebookInterstitialAdSingleton.getInstance().initFacebookAd(activity);

		assertTrue(finished.await(4, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertFalse(timedOut[0]);
		FacebookInterstitialAdSingleton.getInstance().setCallback(null);
	}

	@Test
	public void newsInterstitialCount_targetsOneOpenAtATime() {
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
