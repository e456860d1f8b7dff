package com.obbemex.currencyexchange.utils;

import android.os.Build;

/**
 * Platform level checks for the language list.
 */
public class AndroidVersion {

	/** Ice Cream Sandwich (API 14) or later. */
	public static boolean isIcs() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean isApi10To15() {
		return Build.VERSION.SDK_INT >= 10 && Build.VERSION.SDK_INT <= 15;
	}

	public static boolean isApi8To9() {
		return Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT <= 9;
	}
}
