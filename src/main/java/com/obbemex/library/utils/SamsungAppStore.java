package com.obbemex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obbemex.houseads.R;

public class SamsungAppStore {
	
	public static void startSamsungAppStore(Context context, String uri) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(uri));
		// NEW_TASK lets this launch from a non-Activity Context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			              | Intent.FLAG_ACTIVITY_CLEAR_TOP
			              | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context,
					context
							.getString(R.string.err_no_samsung_activity_found),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public static String getSellerDetailsUri(String sellerId) {
		return "samsungapps://SellerDetail/" + sellerId;
	}
	
	public static String getProductUri(String packageName) {
		return "samsungapps://ProductDetail/" + packageName;
	}
	
}
