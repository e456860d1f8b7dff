/*
 * Counts app launches in its own preferences file and reports when the premium popup may appear.
 * That needs at least three launches and at least two days since the stored start time, after
 * which both values restart.
 */
package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PremiumPopupLaunchCounter {
	private static final String SHARED_PREFS_NAME = "premium_launcher";

	private static final String PREFS_LAUNCH_COUNT = "premium_launch_count";

	private static final String PREFS_DATE_LAUNCHED = "premium_date_of_first_launch";

	private static final int DAYS_UNTIL_PROMPT = 2;
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	public static boolean canLaunch(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
		editor.putLong(PREFS_LAUNCH_COUNT, launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
		}

		boolean canLaunch = false;

		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch
			        + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				canLaunch = true;
				editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis());
				editor.putLong(PREFS_LAUNCH_COUNT, 0);
			}
		}

		editor.commit();

		return canLaunch;
	}

}
