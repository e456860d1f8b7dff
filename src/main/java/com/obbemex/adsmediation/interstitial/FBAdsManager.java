/*
 * Wraps a Facebook NativeAdsManager behind the FBNativeAdsBase contract: load() installs a
 * listener and requests ads, and the listener reports success or failure through the base class
 * callback. Callers then pull ads one at a time with nextNativeAds(). currentCount mirrors how
 * many unique ads remain, starting from the manager's unique count after a load.
 */
package com.obbemex.adsmediation.interstitial;

import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;

public class FBAdsManager extends FBNativeAdsBase {

    private static final String TAG = "FBNativeAdsInterstitial";

    private NativeAdsManager nAManager;
    /**
     * Set to the unique ad count on load and reset to 0 on error or when no ad is left. For
     * example, 3 ads loaded followed by two pulls leaves 1.
     */
    private int currentCount = 0;

    public FBAdsManager(NativeAdsManager nAManager) {
        this.nAManager = nAManager;
    }

    public boolean isLoaded() {
        return nAManager.isLoaded();
    }

    public void load() {
        // The listener goes on the wrapped manager, which FBNativeAdsController may share with
        // other FBAdsManager instances for the same placement.
        nAManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                currentCount = nAManager.getUniqueNativeAdCount();
                onFBAdsLoaded();
            }

            @Override
            public void onAdError(AdError adError) {
                currentCount = 0;
                Log.d(TAG, "onAdError: "+adError.getErrorMessage());
                onFBAdsError();
            }
        });

        nAManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    public NativeAd nextNativeAds() {
        NativeAd ad = nAManager.nextNativeAd();
        // A null ad means the manager has run out, so the count is reset to 0 instead of being
        // decremented below zero.
        if( ad==null ) {
            currentCount = 0;
        } else {
            currentCount--;
        }
        return ad;
    }

}
