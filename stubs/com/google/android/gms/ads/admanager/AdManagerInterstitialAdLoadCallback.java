// Stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback (not served by any registry
// here): callbacks that do nothing by default.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
