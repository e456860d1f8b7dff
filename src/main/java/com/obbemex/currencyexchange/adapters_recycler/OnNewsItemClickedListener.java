package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Row events of the news-alert list: a tap and a user-made change of the enable switch, each with
 * the row's layout position.
 */
public interface OnNewsItemClickedListener {
    void OnItemClicked(View anchorView, int itemPosition);

    void OnSwitchChanged(CompoundButton compoundButton, int itemPosition, boolean isEnabled);
}
