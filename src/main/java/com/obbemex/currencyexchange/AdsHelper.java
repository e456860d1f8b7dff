/*
 * Loads a banner ad into a given AdView, after checking that two string resources exist, and shows
 * or hides an optional container as the load succeeds or fails. initialiseAds reads both resources
 * through getStringResourceByName, which finds them by name at runtime and throws when one is
 * absent. On that failure a toast is shown and no ad is requested. Otherwise the test-device value
 * is split on commas and set process-wide on MobileAds before loadAd is called.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdsHelper {
    /**
     * These hold resource names, not values; getStringResourceByName turns them into ids with
     * getIdentifier.
     */
    public static String ADMOB_TEST_DEVICE_ID = "admob_test_device_id";
    public static String ADMOB_CONFIG_RESOURCE_ID = "admob_add_unit_id";
    public static String ADMOB_INTERSTITIAL_CONFIG_RESOURCE_ID = "admob_mediation_interstitial_unit_id";

    public static void initialiseAds(final Context mContext, final AdView ads, final View viewContainer) {

        String adMobTestDeviceId;
        try {
            // only checks that the ad unit id resource exists
            getStringResourceByName(mContext, ADMOB_CONFIG_RESOURCE_ID);

            adMobTestDeviceId = getStringResourceByName(mContext, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(mContext, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        // The listener is set before loadAd, so it receives the outcome of this request; a null
        // container is allowed and then nothing is shown or hidden.
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                if (viewContainer != null) {
                    viewContainer.setVisibility(View.GONE);
                }
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                if (viewContainer != null) {
                    viewContainer.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        // This runs before loadAd, so the test-device list set on MobileAds is already in place
        // for this request.
        addTestDeviceId(adMobTestDeviceId);
        ads.loadAd(builder.build());
    }

    private static void addTestDeviceId(String deviceIdStr) {
        if (deviceIdStr != null) {
            // Each entry is trimmed, so a resource value of "a, b" registers the two ids "a" and
            // "b".
            String[] deviceIds = deviceIdStr.split(",");

            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();

            List<String> lstDeviceId = new ArrayList<>();
            for (int i = 0; i < deviceIds.length; i++) {
                lstDeviceId.add(deviceIds[i].trim());
            }
            builder.setTestDeviceIds(lstDeviceId);
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    private static String getStringResourceByName(Context mContext, String aString) throws Exception {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string has this name; the exception is caught by the
        // generic catch in initialiseAds.
        if (resId == 0) {
            throw new NullPointerException("Resource not found Exception " + aString);
        }
        return mContext.getString(resId);
    }
}
