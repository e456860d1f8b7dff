// Stand-in for Google Mobile Ads' AdManagerAdRequest (not served by any registry here): an empty
// request.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
