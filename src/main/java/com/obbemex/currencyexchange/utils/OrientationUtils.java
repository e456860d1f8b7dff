/*
 * Forces an activity into portrait or landscape, or keeps whichever of the two it shows now,
 * through setRequestedOrientation.
 */
package com.obbemex.currencyexchange.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Pins the orientation while long tasks run, so a rotation does not recreate the activity.
 */
public class OrientationUtils {

	public static void setOrientationPortrait(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setOrientationLandscape(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public static void lockOrientation(Activity activity) {
		// Any value other than landscape, including an undefined orientation, is pinned as
		// portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setOrientationLandscape(activity);
		} else {
			setOrientationPortrait(activity);
		}
	}
}
