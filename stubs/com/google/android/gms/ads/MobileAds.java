// Stand-in for Google Mobile Ads' MobileAds (not served by any registry here): initialises
// nothing and keeps the request configuration it is given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
