/*
 * A list row that shows one fixed string. A recycled view is reused, and only its text is set
 * again.
 */
package com.obbemex.library.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbemex.houseads.R;

/**
 * Text row at the top of the house-ads list.
 */
public class Header implements Item {

	/**
	 * Fixed when the row is built.
	 */
	private final String text;

	public Header(String text) {
		this.text = text;
	}

	@Override
	public int getViewType() {
		return RowType.HEADER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			// Inflated only when there is no view to recycle. The text is set on every call, so a
			// view recycled from another header shows this header's text.
			convertView = inflater.inflate(R.layout.ads__list_header, null);
		}
		((TextView) convertView.findViewById(R.id.header_text)).setText(text);
		return convertView;
	}

}
