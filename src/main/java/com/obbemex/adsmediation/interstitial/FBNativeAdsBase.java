/*
 * Defines the contract for a source of native ads (load, check, take the next ad) and a single
 * optional callback that subclasses fire through onFBAdsLoaded and onFBAdsError. Both fire methods
 * do nothing until setCallback has been called.
 */
package com.obbemex.adsmediation.interstitial;

import com.facebook.ads.NativeAd;

public abstract class FBNativeAdsBase {

        private FBNativeAdsCallback mCallback;

        public interface FBNativeAdsCallback {
            void onAdsLoaded();
            void onAdsError();
        }

        public abstract boolean isLoaded();
        public abstract void load();
        public abstract NativeAd nextNativeAds();

        /**
         * Only one callback is kept, and a later call replaces the earlier one.
         */
        public void setCallback(FBNativeAdsCallback callback) {
                this.mCallback = callback;
        }

        protected void onFBAdsLoaded() {
                if( mCallback!=null ) {
                        mCallback.onAdsLoaded();
                }
        }

        protected void onFBAdsError() {
                if( mCallback!=null ) {
                        mCallback.onAdsError();
                }
        }
}
