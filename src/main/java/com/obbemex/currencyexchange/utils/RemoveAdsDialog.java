/*
 * Wraps an upgrade AlertDialog that is fully built in the constructor, so show and dismiss only
 * delegate to it; its positive button opens a store product page through StoreManager.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.obbemex.currencyexchange.R;
import com.obbemex.houseads2.library.store.StoreManager;

public class RemoveAdsDialog {

	private AlertDialog alertDialog;
	private Context context;

	public RemoveAdsDialog(Context context) {
		super();
		this.context = context;

		init();
	}

	public static RemoveAdsDialog newInstance(Context context) {
		return new RemoveAdsDialog(context);
	}

	public void show() {
		alertDialog.show();
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

	private void init() {
		AlertDialog.Builder builder = null;
		// The light upgrade style is applied only when ThemeManager reports a light theme;
		// otherwise the Context's default dialog theme is used.
		if (ThemeManager.isLightTheme(context)) {
			builder = new AlertDialog.Builder(context, R.style.UPGRADE_DIALOG_THEME_LIGHT);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		builder.setTitle(R.string.title_to_full_version);
		builder.setMessage(R.string.msg_remove_ads);
		builder.setPositiveButton(R.string.btn_upgrade_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					StoreManager.startProductPage(context, "com.obbemex.currencyexchange10");
				} catch (Exception e) {
					// Failures opening the store are printed and swallowed, so the click handler
					// does not propagate them.
					e.printStackTrace();
				}
			}
		});
		alertDialog = builder.create();
	}
}
