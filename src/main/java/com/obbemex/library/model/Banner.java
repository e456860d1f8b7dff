/*
 * A fixed banner row. Its layout is inflated once and then returned unchanged whenever the list
 * recycles the view.
 */
package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;

import com.obbemex.houseads.R;

/**
 * Banner row at the top of the house-ads list.
 */
public class Banner implements Item {

	@Override
	public int getViewType() {
		return RowType.BANNER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			// Inflated with no parent; the list attaches it.
			convertView = inflater.inflate(R.layout.ads__list_banner, null);
		}
		return convertView;
	}

}
