/*
 * Opens store pages as ACTION_VIEW intents; startIntent is also the shared launcher for
 * AmazonAppStore's links.
 */
package com.obbemex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlayAppStore {

	public static void startProductPage(Context context, String packageName) {
		startIntent(context, "market://details?id=" + packageName);
	}

	public static void startIntent(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK allows this to be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Throws ActivityNotFoundException when nothing on the device can view the URI; nothing
		// here catches it.
		context.startActivity(intent);
	}
}
