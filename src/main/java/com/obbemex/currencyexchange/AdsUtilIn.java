/*
 * Starts the library's ads activity for the given activity, titled with the app name.
 */
package com.obbemex.currencyexchange;

import android.app.Activity;

import com.obbemex.library.utils.AdsUtil;

public class AdsUtilIn {
	
	public static void startAds(Activity mCtx){
		AdsUtil.startAdsActivity(mCtx, false, mCtx.getString(R.string.app_name), true);
	}

}
