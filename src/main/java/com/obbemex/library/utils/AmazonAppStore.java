/*
 * Builds Amazon store web links for a package and opens them through PlayAppStore.startIntent,
 * which views each one as a new-task intent.
 */
package com.obbemex.library.utils;

import android.content.Context;

public class AmazonAppStore {

	public static void startProductPageByPackageName(Context context, String packageName) {
		PlayAppStore.startIntent(context, "http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
	}

	/** The product page listing every app of the same publisher. */
	public static void startAllProductPageByPackageName(Context context, String packageName) {
		PlayAppStore.startIntent(context, "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1");
	}
}
