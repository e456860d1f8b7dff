/*
 * Wraps one FacebookInterstialAd for an activity. init creates the ad and registers its listener,
 * isLoaded and show let the screen display it, and onDestroy releases it. Only the dismissal event
 * is passed on, to whatever Callback setCallback last stored; the other ad events are ignored.
 * Call init before isLoaded can return true, and call it again after onDestroy to get a new ad.
 */
package com.obbemex.currencyexchange.utils;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obbemex.currencyexchange.helpers.FacebookInterstialAd;

/**
 * One interstitial per article screen, loaded when the screen opens and shown on leaving if it has
 * loaded by then; the callback hears of its dismissal.
 */
public class InterstitialManager {

    public interface Callback {
        void onInterstitialDismissed();
    }

    private final Activity activity;
    private Callback callback;
    private FacebookInterstialAd interstitialAd;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts loading; setListener also issues the load.
     */
    public void init() {
        interstitialAd = new FacebookInterstialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The callback is optional; with none set, a dismissal is dropped.
                if (callback != null) {
                    callback.onInterstitialDismissed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public boolean isLoaded() {
        // False before init and after onDestroy, since the field is null then.
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void show() {
        // Before init or after onDestroy this does nothing. It does not check isReady, so callers
        // test isLoaded first.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes any later isLoaded false and any later show a no-op.
            interstitialAd = null;
        }
    }
}
