package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Up to {@link #COLUMNS} app rows side by side in one row. Each cell holds the view of one item;
 * a cell with no item is kept invisible so the others keep their width.
 */
public class AppItemGroup implements Item {

	public static final int COLUMNS = 2;

	private final List<Item> items;

	public AppItemGroup(List<Item> items) {
		this.items = items;
	}

	@Override
	public int getViewType() {
		return RowType.GROUP_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(inflater.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < COLUMNS; i++) {
				row.addView(new FrameLayout(inflater.getContext()),
						new LinearLayout.LayoutParams(0,
								ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		for (int i = 0; i < COLUMNS; i++) {
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			if (i < items.size()) {
				// The cell's current child is handed back to the item, which refills it.
				View old = cell.getChildAt(0);
				View view = items.get(i).getView(inflater, old);
				if (view != old) {
					cell.removeAllViews();
					cell.addView(view, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				cell.setVisibility(View.VISIBLE);
			} else {
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}

}
