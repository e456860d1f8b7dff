/*
 * Keeps a launch counter in the default preferences under key_news_launch_count. update raises it
 * by one but holds it at 1 once it reaches 1. decreaseCount lowers it by one with no floor.
 * isTarget is true only when the counter equals 1.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InterstitialHelper {

    private static final String KEY_NEWS_LAUNCH_COUNT = "key_news_launch_count";
    
    public static void update(Context context) {                                                     
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        int launchCount = sharedPreferences.getInt(KEY_NEWS_LAUNCH_COUNT, 0);
        // 0 becomes 1, 1 stays 1 and -1 becomes 0; a value already above 1, such as 2, still rises
        // to 3.
        launchCount = launchCount == 1 ? launchCount : ++launchCount;        
        sharedPreferences.edit().putInt(KEY_NEWS_LAUNCH_COUNT, launchCount).commit();
    }
    
	public static void decreaseCount(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		int launchCount = sharedPreferences.getInt(KEY_NEWS_LAUNCH_COUNT, 0);
		// No lower bound: 0 becomes -1, after which one update only reaches 0 and two are needed
		// before isTarget is true.
		--launchCount;
		sharedPreferences.edit().putInt(KEY_NEWS_LAUNCH_COUNT, launchCount).commit();
	}

    public static boolean isTarget(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        int launchCount = sharedPreferences.getInt(KEY_NEWS_LAUNCH_COUNT, 0);              
        return launchCount == 1;
    }
    
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
