package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of the house-ads list. A row builds its own view; the adapters only pick the row.
 */
public interface Item {

	/**
	 * The row's {@link RowType} ordinal. The adapter recycles a view only for a row of the same
	 * type.
	 */
	public int getViewType();

	/**
	 * Returns the row's view, filling convertView when it is not null.
	 */
	public View getView(LayoutInflater inflater, View convertView);

}
