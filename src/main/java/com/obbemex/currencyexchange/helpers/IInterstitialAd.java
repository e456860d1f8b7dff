/*
 * Generic base for interstitial ad wrappers: T is the SDK's ad type and K its listener type. It
 * stores the context and ad id so that subclasses can create the ad and later recreate it.
 */
package com.obbemex.currencyexchange.helpers;

import android.content.Context;

public abstract class IInterstitialAd<T, K> {
    protected T interstitial;

    protected String adId;
    protected Context activity;

    public IInterstitialAd(Context activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    public abstract boolean isReady();
    public abstract void load();
    public abstract void show();
    public abstract void reinitializeAndReload();
    public abstract void destroy();
    public abstract void setListener(K listener);
}
