/*
 * RecyclerView row holder that, while it is being constructed, asks BannerFactory for an FB-type
 * banner placed inside the row's view_root LinearLayout.
 */
package com.obbemex.currencyexchange.design_patterns;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.banner.BannerFactory;
import com.obbemex.currencyexchange.banner.CusBanner;

public class FBAdsViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout root;
    private CusBanner cusBanner;

    public FBAdsViewHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.view_root);

        // Built here in the constructor, so each holder gets one banner for its whole lifetime.
        // The row layout must contain a LinearLayout with the id view_root.
        cusBanner = new BannerFactory(
                BannerFactory.BannerType.FB,
                itemView.getContext(),
                root,
                0
        ).build();
    }


}
