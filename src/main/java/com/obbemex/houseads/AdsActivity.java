/*
 * Builds the app list screen from the items AppDB.getAppList2 returns, with a layout chosen by
 * screen size. Large and extra-large screens pack the items into AppItemGroup rows shown by
 * GroupItemsAdapter. Other screens show one item per row through TwoTextArrayAdapter. Either way,
 * a banner row or a header row built from the APP_TITLE extra is put first, based on the IS_BANNER
 * extra. The exit button calls the overridable onExit hook before finishing.
 */
package com.obbemex.houseads;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbemex.library.adapter.GroupItemsAdapter;
import com.obbemex.library.adapter.TwoTextArrayAdapter;
import com.obbemex.library.model.AppItemGroup;
import com.obbemex.library.model.Banner;
import com.obbemex.library.model.BannerItemGroup;
import com.obbemex.library.model.Header;
import com.obbemex.library.model.HeaderItemGroup;
import com.obbemex.library.model.Item;
import com.obbemex.library.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsActivity<T> extends ListActivity {

	/**
	 * Intent extra keys: callers put a boolean under IS_BANNER and a string under APP_TITLE.
	 */
	public static String IS_BANNER = "IS_BANNER";
	public static String APP_TITLE = "APP_TITLE";

	/**
	 * T is used only for this unchecked cast; both concrete adapters are stored through it.
	 */
	private ArrayAdapter<T> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads__list_main);
		List<Item> items = AppDB.getAppList2(this);

		Intent intent = getIntent();
		// A missing extra defaults to false, which picks the header branch.
		boolean isBanner = intent.getBooleanExtra(IS_BANNER, false);
		// A missing extra gives null, which is still passed as the format argument of banner_msg.
		String appTitle = intent.getStringExtra(APP_TITLE);

		if (isScreenSizeLarge()) {

			// Items are grouped before the first row is inserted, so the banner or header stays a
			// row of its own and is not packed with apps.
			List<Item> choppedList = chopped2(items, AppItemGroup.COLUMNS);

			if (isBanner) {
				choppedList.add(0, new BannerItemGroup());
			} else {
				choppedList.add(0,
						new HeaderItemGroup(getString(R.string.banner_msg,
								appTitle)));
			}

			// The first row is the banner or header, so the adapter always has at least one row
			// even when AppDB returns no items.
			mAdapter = (ArrayAdapter<T>) new GroupItemsAdapter(this,
					choppedList);
		} else {
			if (isBanner) {
				items.add(0, new Banner());
			} else {
				items.add(0, new Header(getString(R.string.banner_msg,
						appTitle)));
			}
			mAdapter = (ArrayAdapter<T>) new TwoTextArrayAdapter(this, items);
		}
		setListAdapter(mAdapter);
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onExit runs before finish so a subclass can act while the activity is still
				// alive.
				onExit();
				finish();

			}
		});
	}

	public void onExit() {
	}

	/**
	 * Splits the list into consecutive runs of L items. For example, N=7 and L=3 gives
	 * subList(0,3), subList(3,6) and subList(6,7), so the last group holds one item. An empty list
	 * gives no groups. L must be positive, because 0 would never advance i. Each subList is a view
	 * backed by the source list.
	 */
	static List<Item> chopped2(List<Item> list, final int L) {
		List<Item> parts = new ArrayList<Item>();
		final int N = list.size();
		for (int i = 0; i < N; i += L) {
			parts.add(new AppItemGroup(list.subList(i, Math.min(N, i + L))));
		}
		return parts;
	}

	public boolean isScreenSizeLarge() {
		// Masking screenLayout keeps only the size bits. Only LARGE or XLARGE return true; SMALL,
		// NORMAL and UNDEFINED return false.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// This runs after onCreate has set the content view, so the font helper walks the full
		// inflated view tree from the decor view.
		super.onPostCreate(savedInstanceState);
		FontUtils.setRobotoFont(this,
				(ViewGroup) getWindow().getDecorView());
	}

}
