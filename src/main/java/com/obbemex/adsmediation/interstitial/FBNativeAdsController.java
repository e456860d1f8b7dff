/*
 * Process-wide cache of Facebook NativeAdsManager objects keyed by placement id. getAdsManager
 * creates a manager only the first time an id is seen and wraps the cached one in a new
 * FBAdsManager on each call. reset() empties the cache so later calls build fresh managers.
 */
package com.obbemex.adsmediation.interstitial;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

import java.util.HashMap;

public class FBNativeAdsController {

    private static final String TAG = "FBNativeAdsController";
    private static FBNativeAdsController sController;
    /**
     * The map is public and static, so every caller, and the single controller instance, share the
     * same entries.
     */
    public static HashMap<String, NativeAdsManager> sMap = new HashMap<>();

    public static FBNativeAdsController getInstance() {
        if (sController == null) {
            sController = new FBNativeAdsController();
        }
        return sController;
    }

    public void reset() {
        sMap.clear();
    }

    /**
     * The count only matters when the id is first seen. A later call with a different count
     * returns the existing manager, which keeps its original count. Each wrapper shares the
     * underlying manager, so their loads and nextNativeAds calls act on the same ad pool.
     */
    public FBAdsManager getAdsManager(Context context, String facebookNativeId, int count) {
        NativeAdsManager nativeAdsManager;
        if (sMap.containsKey(facebookNativeId)) {
            nativeAdsManager = sMap.get(facebookNativeId);
        } else {
            // The application context is used so that the cached manager is not tied to the
            // lifetime of the caller's context.
            nativeAdsManager = new NativeAdsManager(context.getApplicationContext(), facebookNativeId, count);
            sMap.put(facebookNativeId, nativeAdsManager);
        }

        return new FBAdsManager(nativeAdsManager);
    }

}
