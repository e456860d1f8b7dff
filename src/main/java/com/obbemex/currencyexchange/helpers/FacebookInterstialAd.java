/*
 * Adapts the Facebook ads SDK InterstitialAd to the IInterstitialAd contract. Each method forwards
 * to the wrapped ad object, which the constructor creates from the context and ad id.
 */
package com.obbemex.currencyexchange.helpers;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstialAd extends IInterstitialAd<InterstitialAd, InterstitialAdListener> {

    public FacebookInterstialAd(Context activity, String adId) {
        super(activity, adId);

        this.interstitial = new InterstitialAd(activity, adId);
    }

    @Override
    public boolean isReady() {
        return interstitial.isAdLoaded();
    }

    @Override
    public void load() {
        interstitial.loadAd();
    }

    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public void reinitializeAndReload() {

        // Rebuilds the ad from the activity and adId fields saved by the base constructor, then
        // starts loading the new object. Later calls to isReady() and show() act on this new
        // object.
        interstitial = new InterstitialAd(activity, adId);
        interstitial.loadAd();
    }

    @Override
    public void destroy() {
        interstitial.destroy();
    }

    @Override
    public void setListener(InterstitialAdListener adListener) {

        // The listener is handed over through the load config, so setting it also starts a load.
        // Callers need not call load() after it.
        interstitial.loadAd(
                interstitial.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }
}
