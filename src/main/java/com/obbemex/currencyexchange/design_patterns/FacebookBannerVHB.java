/*
 * Builder that ViewHolderFactory chooses for FB_VIEW rows. Its build() wraps the stored view in an
 * FBAdsViewHolder, which sets up the banner.
 */
package com.obbemex.currencyexchange.design_patterns;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FacebookBannerVHB extends ViewHolderBuilder {

    public FacebookBannerVHB(View view) {
        super(view);
    }

    @Override
    public RecyclerView.ViewHolder build() {
        return new FBAdsViewHolder(view);
    }
}
