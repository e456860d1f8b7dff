/*
 * Wraps a row view with nothing added beyond RecyclerView.ViewHolder.
 */
package com.obbemex.currencyexchange.pricealert;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {

	public RecyclerHeaderViewHolder(View itemView) {
		super(itemView);
	}

}
