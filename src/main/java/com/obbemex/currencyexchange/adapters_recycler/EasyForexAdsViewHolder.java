/*
 * Row holder for an ad row: its constructor builds an EASY_FOREX banner into the view_root layout
 * through BannerFactory, and reset forwards to the banner so a recycled row can refresh it.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.banner.BannerFactory;
import com.obbemex.currencyexchange.banner.CusBanner;

public class EasyForexAdsViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout root;
    private CusBanner cusBanner;

    public EasyForexAdsViewHolder(View itemView) {
        super(itemView);
        root = (LinearLayout) itemView.findViewById(R.id.view_root);
        BannerFactory bannerFactory =
                new BannerFactory(BannerFactory.BannerType.EASY_FOREX, itemView.getContext(),
                        root, 0);
        cusBanner = bannerFactory.build();

    }

    /**
     * Called by NewsRecyclerAdapter each time an AD_VIEW row is bound.
     */
    public void reset() {
        cusBanner.reset();
    }


    public static EasyForexAdsViewHolder newInstance(View parent) {

        return new EasyForexAdsViewHolder(parent);
    }
}
