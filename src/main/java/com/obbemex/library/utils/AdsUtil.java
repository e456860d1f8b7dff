/*
 * Launches AdsActivity with two extras, a banner flag and an app title, either from any Context or
 * from an Activity that the caller can choose to finish right after the launch.
 */
package com.obbemex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obbemex.houseads.AdsActivity;

public class AdsUtil {
	
	public static void startAdsActivity(Context mCtx, boolean isBanner, String appName) {
		Intent intent = new Intent(mCtx, AdsActivity.class);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appName);
		
		mCtx.startActivity(intent);
	}
	
	public static void startAdsActivity(Activity mActivity, boolean isBanner, String appName, boolean isFinishActivity) {
		Intent intent = new Intent(mActivity, AdsActivity.class);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appName);
		
		mActivity.startActivity(intent);
		
		// finish() runs only after startActivity, so the ads screen is already requested when the
		// caller closes.
		if(isFinishActivity) {
			mActivity.finish();
		}
	}
	
}
