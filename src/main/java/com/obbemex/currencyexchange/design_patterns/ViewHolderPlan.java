/*
 * Single-method contract that every ViewHolderBuilder fulfils: build() returns the holder made
 * from the builder's view.
 */
package com.obbemex.currencyexchange.design_patterns;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderPlan {

    RecyclerView.ViewHolder build();
}
