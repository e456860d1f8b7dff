/*
 * Full-screen activity that shows one native ad taken from the source returned by the subclass's
 * getFBNativeAds(). On a fresh start it takes the next ad and closes at once if none is available.
 * It then hands the ad to the inflateAd hook and starts the ad's load with a listener that does
 * nothing. The ad is held in a static field, so a recreated instance reuses the ad shown before. A
 * touch-down that reaches the activity closes it.
 */
package com.obbemex.adsmediation.interstitial;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obbemex.adsmediation.R;

import java.util.Objects;

public abstract class FBNativeAdsBaseActivity extends AppCompatActivity {

        private RelativeLayout fbAdView;
        private FBNativeAdsBase mNativeAdsManager;
        /**
         * The field is static, so it outlives a single instance. On recreation (savedInstanceState
         * not null), no new ad is pulled and the previous one is shown again.
         */
        private static NativeAd nativeAd;

        private ImageView nativeAdIcon;
        private TextView nativeAdTitle;
        private TextView nativeAdBody;
        private TextView nativeAdSocialContext;
        private Button nativeAdCallToAction;
        private RatingBar nativeAdStarRating;
        private com.facebook.ads.MediaView nativeAdMedia;
        private TextView nativeAdSubTitle;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout must contain every id looked up below. Subclasses can swap it through
                // getLayoutResourceId.
                setContentView(getLayoutResourceId());
                fbAdView = (RelativeLayout) findViewById(R.id.adUnit);

                nativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
                nativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
                nativeAdSubTitle = (TextView) findViewById(R.id.nativeAdSubTitle);
                nativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
                nativeAdCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
                nativeAdStarRating = (RatingBar) findViewById(R.id.nativeAdStarRating);
                nativeAdMedia = (MediaView) findViewById(R.id.nativeAdMedia);
                nativeAdSocialContext = (TextView) findViewById(R.id.nativeAdSocialContext);

                mNativeAdsManager = getFBNativeAds();
                // If a subclass returns null, this throws a NullPointerException with the given
                // message before any ad is pulled.
                Objects.requireNonNull(mNativeAdsManager, "FB Native Ads Manager cannot be null");

                if(savedInstanceState==null) {
                        nativeAd = mNativeAdsManager.nextNativeAds();
                }

                // This covers an empty source on a fresh start, and a recreation after the static
                // ad was never set. In both cases the activity closes without showing anything.
                if(nativeAd==null) {
                        finish();
                        return;
                }

                // Detaches any views registered to this ad earlier, for example by a previous
                // instance of the activity, before inflateAd binds it again.
                nativeAd.unregisterView();
                inflateAd(nativeAd);

                NativeAdListener adListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                                
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                                // Native ad failed to load
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                                // Native ad is loaded and ready to be displayed
                                
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                                // Native ad was clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                        }
                };

                // Starts the ad's load with the listener built above, whose callbacks are left
                // empty.
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
        }

        /**
         * Empty hook that subclasses override to bind the ad's assets to their views.
         */
        protected void inflateAd(NativeAd nativeAd) {

        }

        public int getLayoutResourceId() {
                return R.layout.facebook_full_native_layout;
        }

        public abstract FBNativeAdsBase getFBNativeAds();

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // Only ACTION_DOWN closes the activity. Touches consumed by child views never
                // arrive here.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                        finish();
                }
                return super.onTouchEvent(event);
        }

        @Override
        protected void onDestroy() {
                // The ad is unregistered but kept in the static field, so a recreated instance can
                // show it again.
                if(nativeAd!=null)
                        nativeAd.unregisterView();
                super.onDestroy();
        }
}
