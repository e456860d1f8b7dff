package com.obbemex.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obbemex.library.model.Item;
import com.obbemex.library.model.RowType;

import java.util.List;

/**
 * House-ads list with one {@link Item} per row; each row builds its own view.
 */
public class TwoTextArrayAdapter extends ArrayAdapter<Item> {

	/**
	 * Display options shared by the app rows' image loads: decoded images stay in memory.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().build();

	private final LayoutInflater mInflater;

	public TwoTextArrayAdapter(Context context, List<Item> items) {
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(mInflater, convertView);
	}

}
