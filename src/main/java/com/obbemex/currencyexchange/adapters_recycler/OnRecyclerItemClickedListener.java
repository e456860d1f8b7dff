/*
 * Click callback for recycler rows: news rows report a link, favorite rows a position.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;

public interface OnRecyclerItemClickedListener {
    void OnItemClicked(View view, String url);

    void OnItemClicked(View view, int position);
}
