/*
 * Stores the chosen theme as a numeric string under one preference key and applies it as
 * activities are created. changeToTheme writes the new value, then finishes and relaunches the
 * same activity so that its creation path reads the value again. Each onActivityCreate method
 * reads the key with a default of "0", parses it, and maps 0 to a light style and 1 to a dark
 * style for its own kind of screen. The style only takes effect if it is set before the activity
 * inflates its views.
 */
package com.obbemex.currencyexchange.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.currencyexchange.R;

public class ThemeManager {

    public static void changeToTheme(Activity activity, int theme) {
        // commit writes synchronously, so the value is stored before the relaunched activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sp_key_set_theme", theme + "").commit();
        activity.finish();
        // Relaunching the same class runs its creation path again, where the matching
        // onActivityCreate method applies the new style.
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    public static void onActivityCreateSetMainActivity(AppCompatActivity activity) {

        String th = PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_key_set_theme", "0");
        int theme = 0;
        try {
            // On malformed text the catch sets the light style and theme stays 0, so the switch
            // below sets the light style again.
            theme = Integer.valueOf(th).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.setTheme(R.style.AppThemeLight);
        }

        // Stored values other than 0 and 1, for example "2", match no case, so no style is set and
        // the activity keeps whatever theme it already had.
        switch (theme) {
            case 0:
                activity.setTheme(R.style.AppThemeLight);
                break;
            case 1:
                activity.setTheme(R.style.AppThemeDark);
                break;
        }
    }

    public static void onActivityCreateSettingsActivity(Activity activity) {

        String th = PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_key_set_theme", "0");
        int theme = 0;
        try {
            theme = Integer.valueOf(th).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.setTheme(R.style.AppThemeLight_Settings);
        }

        // Same mapping as the main activity, but with the settings variants of the light and dark
        // styles.
        switch (theme) {
            case 0:
                activity.setTheme(R.style.AppThemeLight_Settings);
                break;
            case 1:
                activity.setTheme(R.style.AppThemeDark_Settings);
                break;
        }
    }

    public static void onActivityCreateSetupActivity(Activity activity) {

        String th = PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_key_set_theme", "0");
        int theme = 0;
        try {
            theme = Integer.valueOf(th).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.setTheme(R.style.AppThemeLight);
        }

        switch (theme) {
            case 0:
                activity.setTheme(R.style.AppThemeLight);
                break;
            case 1:
                activity.setTheme(R.style.AppThemeDark);
                break;
        }
    }

    public static void onActivityCreateSearchCurrencyActivity(Activity activity) {

        String th = PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_key_set_theme", "0");
        int theme = 0;
        try {
            theme = Integer.valueOf(th).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.setTheme(R.style.SearchCurrencyTheme_Light);
        }

        // Uses the search screen's own light and dark styles rather than the app-wide ones.
        switch (theme) {
            case 0:
                activity.setTheme(R.style.SearchCurrencyTheme_Light);
                break;
            case 1:
                activity.setTheme(R.style.SearchCurrencyTheme_Dark);
                break;
        }
    }

    public static void onActivityCreateEnlargeChartActivity(Activity activity) {

        String th = PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_key_set_theme", "0");
        int theme = 0;
        try {
            theme = Integer.valueOf(th).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.setTheme(R.style.LandscapeViewTheme_Light);
        }

        switch (theme) {
            case 0:
                activity.setTheme(R.style.LandscapeViewTheme_Light);
                break;
            case 1:
                activity.setTheme(R.style.LandscapeViewTheme_Dark);
                break;
        }
    }

    /**
     * Compares the raw string, so "1", "2" or malformed text all count as not light, while the
     * parsing methods fall back to light for malformed text.
     */
    public static boolean isLightTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sp_key_set_theme", "0").equalsIgnoreCase("0");
    }
}
