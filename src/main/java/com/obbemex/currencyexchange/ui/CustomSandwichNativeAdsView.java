package com.obbemex.currencyexchange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.obbemex.adsmediation.view.SandwichNativeAdsView;
import com.obbemex.currencyexchange.R;

/**
 * Facebook native ad view that only supplies this app's ad layout. All other behaviour comes from
 * SandwichNativeAdsView.
 */
public class CustomSandwichNativeAdsView extends SandwichNativeAdsView {
    public CustomSandwichNativeAdsView(Context context) {
        super(context);
    }

    public CustomSandwichNativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSandwichNativeAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSandwichNativeAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hook for customizing the inflated Facebook native ad.
     *
     * @param ad is the facebook native ad
     *
     * @param adView is the working view
     */
    @Override
    protected void inflateAd(NativeAd ad, View adView) {
        super.inflateAd(ad,adView);
    }

    /**
     * Replaces the previously set Facebook placement id.
     *
     * @param newFacebookPlacementID of facebook
     */
    public void setFacebookPlacementID(String newFacebookPlacementID) {
        // Forwards to the superclass setter, whose name is spelled setFaceBookPlacementID with a
        // capital B.
        super.setFaceBookPlacementID(newFacebookPlacementID);
    }

    /**
     * The superclass inflates this layout for the Facebook native ad. The list-view variant
     * returns a different layout here.
     */
    @Override
    protected int getFacebookNativeAdLayout() {
        return R.layout.fb_custom_native_ad_unit;
    }
}
