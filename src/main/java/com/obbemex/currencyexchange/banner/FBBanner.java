/*
 * Shows a native ad view. It inflates a wrapper layout into the container, nests the ad container
 * layout inside the wrapper's inner container, and starts loading the ad. Currency updates and
 * reset do nothing.
 */
package com.obbemex.currencyexchange.banner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.ui.CustomSandwichNativeAdsViewInListView;

public class FBBanner extends CusBanner {
    private CustomSandwichNativeAdsViewInListView nativeAdsView;

    public FBBanner(Context context, LinearLayout viewGroupContainer, String sUrl, int iImageResId) {
        super(context, viewGroupContainer, null, iImageResId, new CanNotUpdateCurrencies());
    }


    @Override
    protected void initView() {
        viewGroupContainer.setVisibility(View.VISIBLE);
        // Each construction adds one more child to viewGroupContainer; the log line reports that
        // count.
        View view  = LayoutInflater.from(context).inflate(R.layout.test_layout, null);
        viewGroupContainer.addView(view);
        Log.d(FBBanner.class.getSimpleName(), "viewGroupContainer: child count: " + viewGroupContainer.getChildCount());
        LinearLayout container = view.findViewById(R.id.container);
        // This second layout goes into the wrapper's inner container, not into viewGroupContainer,
        // and adUnit is looked up within it.
        view = LayoutInflater.from(context).inflate(R.layout.custom_sandwich_container_in_list_view, null);
        container.addView(view);
        nativeAdsView = view.findViewById(R.id.adUnit);
        nativeAdsView.setDebug(true);
        nativeAdsView.load();
    }

    @Override
    public void tryUpdateCurrencies(String fromCurrency, String toCurrency) {
        if(updateCurrencies.isEnabled()){

        }
    }

    @Override
    public void reset() {

    }
}
