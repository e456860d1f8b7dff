/*
 * List-row variant of the sandwich native ad view; it differs from its parent only by supplying
 * the in-list-view Facebook layout. inflateAd adds nothing to the parent's version, and
 * setFacebookPlacementID forwards to the parent's setter, which is spelled differently.
 */
package com.obbemex.currencyexchange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.obbemex.adsmediation.view.SandwichNativeAdsView;
import com.obbemex.currencyexchange.R;

public class CustomSandwichNativeAdsViewInListView extends SandwichNativeAdsView {
    public CustomSandwichNativeAdsViewInListView(Context context) {
        super(context);
    }

    public CustomSandwichNativeAdsViewInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSandwichNativeAdsViewInListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSandwichNativeAdsViewInListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void inflateAd(NativeAd ad, View adView) {
        super.inflateAd(ad, adView);
    }

    public void setFacebookPlacementID(String newFacebookPlacementID) {
        super.setFaceBookPlacementID(newFacebookPlacementID);
    }

    @Override
    protected int getFacebookNativeAdLayout() {
        // The layout id is handed to the parent through this hook, so changing it changes how ads
        // look in list rows.
        return R.layout.fb_custom_native_ad_unit_in_list_view;
    }
}
