// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code of a request that got no ad, as in the real SDK. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
