/*
 * Chooses a ViewHolderBuilder from a RecyclerView view type, inflates the row layout and builds
 * the holder right away in the constructor. Callers then read the result through getViewHolder().
 * The object holds only that one holder, so each new holder needs a new factory.
 */
package com.obbemex.currencyexchange.design_patterns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.adapters_recycler.NewsRecyclerAdapter;

public class ViewHolderFactory {
    private RecyclerView.ViewHolder viewHolder;

    public ViewHolderFactory(Context context, ViewGroup parent, int viewType) {

        ViewHolderBuilder builder = null;
        View inflate;

        // viewType must be FB_VIEW or AD_VIEW, because these are the only cases that assign
        // builder. Both cases inflate the same row layout; only the builder, and so the holder
        // class, differs.
        switch (viewType) {

            // Facebook banner
            case NewsRecyclerAdapter.FB_VIEW:
                // attachToRoot is false because RecyclerView adds the row itself. parent is still
                // passed so that the inflated root gets layout params from it.
                inflate = LayoutInflater.from(context)
                        .inflate(R.layout.easy_forex_list_item_root, parent, false);
                builder = new FacebookBannerVHB(inflate);
                break;


            // rate ads
            case NewsRecyclerAdapter.AD_VIEW:
                inflate = LayoutInflater.from(context)
                        .inflate(R.layout.easy_forex_list_item_root, parent, false);
                builder = new EasyForexVHB(inflate);
                break;

        }

        this.viewHolder = builder.build();
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return this.viewHolder;
    }
}
