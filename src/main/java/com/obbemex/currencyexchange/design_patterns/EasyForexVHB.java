/*
 * Concrete ViewHolderBuilder whose build() wraps the stored row view in an EasyForexAdsViewHolder.
 * ViewHolderFactory picks it for the AD_VIEW row type.
 */
package com.obbemex.currencyexchange.design_patterns;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.adapters_recycler.EasyForexAdsViewHolder;

public class EasyForexVHB extends ViewHolderBuilder {
    public EasyForexVHB(View view) {
        super(view);
    }

    @Override
    public RecyclerView.ViewHolder build() {

        return new EasyForexAdsViewHolder(view);
    }
}
