package com.obbemex.library.adapter;

import android.content.Context;

import com.obbemex.library.model.Item;

import java.util.List;

/**
 * House-ads list for large screens, whose rows are groups (AppItemGroup, HeaderItemGroup,
 * BannerItemGroup). The groups build their own views, so it lays out rows as its parent does.
 */
public class GroupItemsAdapter extends TwoTextArrayAdapter {

	public GroupItemsAdapter(Context context, List<Item> items) {
		super(context, items);
	}

}
