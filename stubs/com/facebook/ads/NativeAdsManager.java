// Stand-in for Facebook Audience Network's NativeAdsManager (not served by any registry here):
// loads no ads and reports that at once through the listener's onAdError with AdError.NO_FILL.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final int numAdsRequested;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAdBase.MediaCacheFlag mediaCacheFlag) {
        if (listener != null) {
            listener.onAdError(AdError.NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** Null: there are no loaded ads to hand out. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
