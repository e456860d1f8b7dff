package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;

/**
 * Marks a currency as a favourite, says so, and asks the favourites list to reload.
 */
public class AddToFavoriteList {

	public static void add(Context context, String currencyCode, String currencyName) {
		boolean isAdded = DbAdapter.getSingleInstance().updateFavorite(currencyCode, true);
		if (!isAdded) {
			return;
		}
		Toast.makeText(context, context.getString(R.string.added_to_favorites, currencyName),
				Toast.LENGTH_SHORT).show();
		context.sendBroadcast(new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh"));
	}
}
