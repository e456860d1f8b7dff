package com.obbemex.houseads;

import android.content.Context;

import com.obbemex.library.model.AppItem;
import com.obbemex.library.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's apps shown by {@link AdsActivity}. Each id is the app's store package and, with
 * dots read as underscores, the name of its drawable.
 */
public class AppDB {

	/**
	 * A new, modifiable list on each call: the caller inserts its header or banner row.
	 */
	public static List<Item> getAppList2(Context context) {
		List<Item> apps = new ArrayList<Item>();
		apps.add(new AppItem("com.obbemex.currencyexchange", "Currency Exchange",
				"Live exchange rates, converter, charts and alerts for 170 currencies."));
		apps.add(new AppItem("com.obbemex.currencyexchange10",
				"Currency Exchange Pro", "Currency Exchange without ads."));
		return apps;
	}

}
