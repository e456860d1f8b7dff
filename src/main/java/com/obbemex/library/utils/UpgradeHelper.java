/*
 * Builds an AlertDialog without showing it, so the caller must call show() on the returned Dialog.
 * Its only button, the positive one, sends the user to the product through the given IStore.
 */
package com.obbemex.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obbemex.library.store.IStore;

public class UpgradeHelper {
	
	public static Dialog showBuyDialog(final Context mContext, final IStore store, String title, String message, String positiveButton, int iconId) {
		AlertDialog.Builder buyDialog = new AlertDialog.Builder(mContext);
		buyDialog.setIcon(iconId);
		buyDialog.setTitle(title);
		buyDialog.setMessage(message);
		buyDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This runs only for the positive button, and store must be non-null here or the
				// click throws.
				store.goToProduct(true);
			}
		});
		
		return buyDialog.create();
	}
}
