// Stand-in for Facebook Audience Network's NativeAd (not served by any registry here): see
// NativeAdBase, it loads no ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
