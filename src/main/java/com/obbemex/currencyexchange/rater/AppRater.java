package com.obbemex.currencyexchange.rater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.obbemex.currencyexchange.R;
import com.obbemex.library.appstore.Store;

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first counted launch. "Rate now" opens the store
 * page of the version given to app_launched; "No, thanks" stops the prompts; "Later" starts a new
 * count of launches and days.
 */
public class AppRater {
	private static final String PREFS_NAME = "apprater";
	private static final String PREFS_DONT_SHOW_AGAIN = "dontshowagain";
	private static final String PREFS_LAUNCH_COUNT = "launch_count";
	private static final String PREFS_DATE_FIRST_LAUNCH = "date_firstlaunch";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/** The pro version is the separate app com.obbemex.currencyexchange10. */
	private static final String PRO_PACKAGE = "com.obbemex.currencyexchange10";

	public enum VERSION {
		VERSION_PRO, VERSION_LITE
	}

	/**
	 * Counts one launch; shows the prompt when both the launch count and the days are reached.
	 * The context must be an activity, since the prompt is a dialog.
	 */
	public static void app_launched(Context mContext, VERSION version) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
		editor.putLong(PREFS_LAUNCH_COUNT, launch_count);

		long date_firstLaunch = prefs.getLong(PREFS_DATE_FIRST_LAUNCH, 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(PREFS_DATE_FIRST_LAUNCH, date_firstLaunch);
		}
		editor.commit();

		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
				showRateDialog(mContext, version, prefs);
			}
		}
	}

	public static AlertDialog showRateDialog(final Context mContext, final VERSION version,
											 final SharedPreferences prefs) {
		String appName = mContext.getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.rate_title, appName));
		builder.setMessage(mContext.getString(R.string.rate_message, appName));
		builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, true).commit();
				String packageName = version == VERSION.VERSION_PRO ? PRO_PACKAGE : mContext.getPackageName();
				// Opens the page in the store this build is for; a failure is printed and
				// swallowed.
				try {
					Store.startProductPage(mContext, packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putLong(PREFS_LAUNCH_COUNT, 0)
						.putLong(PREFS_DATE_FIRST_LAUNCH, System.currentTimeMillis()).commit();
			}
		});
		builder.setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, true).commit();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
