// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry here):
// callbacks of a shown full-screen ad that do nothing by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
