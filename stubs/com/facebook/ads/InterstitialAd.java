// Stand-in for Facebook Audience Network's InterstitialAd (not served by any registry here): loads
// no ad and reports that at once through the listener's onError with AdError.NO_FILL.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /** Loads with the listener of an earlier load config, if any. */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    /** The config's listener stays with this ad for later loads too. */
    public void loadAd(InterstitialLoadAdConfig loadAdConfig) {
        adListener = loadAdConfig.adListener;
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns false: there is never a loaded ad to show. */
    public boolean show() {
        return false;
    }

    public void destroy() {
        adListener = null;
    }

    public static class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener adListener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {

        private final InterstitialAdListener adListener;

        InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
