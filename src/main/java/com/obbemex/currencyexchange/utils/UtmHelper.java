/*
 * Opens the store listing of a fixed package with a referrer query attached. utmUrlBuilder joins
 * the store scheme, the package id, the encoded referrer and the calling app's package name as the
 * campaign value.
 */
package com.obbemex.currencyexchange.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UtmHelper {

    private static final String PRO_PACKAGE_NAME = "com.obbemex.currencyexchange10";

    private static final String REFERRER = "&referrer=utm_source%3DHAC%26utm_medium%3DCurrencyExchange%26utm_campaign%3D";

    private static final String PRODUCT_LINK = "market://details?id=";

    public static void startProductPage(Context context) {
        String url = utmUrlBuilder(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The flag is needed when the context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles the market scheme, the exception is ignored and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Build the store link of the pro version with the UTM referrer
     *
     * @param context {@link Context}
     * @return store link
     */
    private static String utmUrlBuilder(Context context) {
        // For a caller package "a.b", the link ends in the referrer text followed directly by
        // "a.b".
        return PRODUCT_LINK + PRO_PACKAGE_NAME + REFERRER + context.getPackageName();
    }
}
