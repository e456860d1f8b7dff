/*
 * Answers layout questions from the context's current resource configuration (orientation,
 * screen-size class) and gives an activity's display size in pixels.
 */
package com.obbemex.currencyexchange.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Screen orientation and size classes.
 */
public class DeviceUtil {

	/** True when the landscape variant of the main layout is in use. */
	public static boolean isLandscapeMode(Context context) {
		return isLandScape(context);
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		// Orientation can also be undefined, so isPortrait is not always the opposite of
		// isLandScape.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean is7Inch(Context context) {
		// The size class is the screenLayout value masked by SCREENLAYOUT_SIZE_MASK; large counts
		// as 7-inch here and xlarge as 10-inch.
		return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean is10Inch(Context context) {
		return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static Size getScreenSizeInPixels(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Width and height follow the current orientation, so they swap when the screen rotates.
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}

	private static int screenSize(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
