// Stand-in for Google Mobile Ads' interstitial InterstitialAd (not served by any registry here):
// no instance is ever made, because the stand-in loads never succeed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void show(Activity activity);
}
