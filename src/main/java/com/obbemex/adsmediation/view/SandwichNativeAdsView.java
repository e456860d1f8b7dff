/*
 * Vertical LinearLayout that shows a Facebook native ad unit and replaces it with an AdMob banner
 * when the Facebook request fails. IDs, banner type, width and background come from XML attributes
 * in initialize. The code constructor gets no attributes, so its placement id must be set with
 * setFaceBookPlacementID. load() inflates the unit, requests the ad and, once it loads, binds it
 * through inflateAd and adds an options view. destroy() should be called by the host to release
 * the ad objects.
 */
package com.obbemex.adsmediation.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obbemex.adsmediation.R;

public class SandwichNativeAdsView extends LinearLayout {

    private static final String TAG = "SandwichNativeAdsView";

    // admob
    private String mAdmobId;

    // facebook
    private String mFacebookPlacementID;
    private String mFacebookTestDevices;
    private String mAdmobTestDevices;

    // facebook native ads
    private NativeAd nativeAd;
    private RelativeLayout adView;
    private AdOptionsView adChoicesView;

    // admob customize
    private int mAdmobBannerType;
    private AdView admobAdView;
    private String mAdmobNativeExpressId;

    // view customization
    private int mBackgroundColor;

    public SandwichNativeAdsView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SandwichNativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SandwichNativeAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public SandwichNativeAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public void resume() {
        if(admobAdView!=null) {
            admobAdView.resume();
        }
    }

    public void pause() {
        if(admobAdView!=null) {
            admobAdView.pause();
        }
    }

    public void destroy() {
        if(nativeAd!=null) {
            nativeAd.destroy();
        }

        if(admobAdView!=null) {
            admobAdView.destroy();
        }
    }

    /**
     * Integer codes for the sav_admob_banner_type attribute, translated to AdMob sizes by
     * getAdmobAdSize. Any other value makes that method throw.
     */
    public static final int BANNER = 0;
    public static final int LARGE_BANNER = 1;
    public static final int FULL_BANNER = 2;
    public static final int LEADER_BOARD = 3;
    public static final int MEDIUM_RECTANGLE = 4;
    public static final int SMART_BANNER = 5;
    public static final int WIDE_SKYCRAPPER = 6;
    public static final int NATIVE_EXPRESS_AD_BANNER = 7;

    private int nativeAdsWidth = 0;

    private boolean debug = false;

    public static final String DEFAULT_BACKGROUND_COLOR = "#ECECEC";

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * With no attributes, the method returns right after setting the orientation. All ids stay
     * null and the background is left unset.
     */
    public void initialize(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        if(attrs==null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SandwichNativeAdsView);
        mFacebookPlacementID = a.getString(R.styleable.SandwichNativeAdsView_sav_facebook_id);
        mAdmobId = a.getString(R.styleable.SandwichNativeAdsView_sav_admob_id);
        mAdmobNativeExpressId = a.getString(R.styleable.SandwichNativeAdsView_sav_admob_native_express_ad_id);
        mAdmobBannerType = a.getInt(R.styleable.SandwichNativeAdsView_sav_admob_banner_type, BANNER);

        mFacebookTestDevices = a.getString(R.styleable.SandwichNativeAdsView_sav_facebook_testdevice);
        mAdmobTestDevices = a.getString(R.styleable.SandwichNativeAdsView_sav_admob_testdevice);

        // admob specific
        nativeAdsWidth = a.getInt(R.styleable.SandwichNativeAdsView_sav_native_express_ad_width, 320);

        // The background defaults to the colour parsed from DEFAULT_BACKGROUND_COLOR. The
        // TypedArray is recycled only after every attribute has been read.
        mBackgroundColor = a.getInt(R.styleable.SandwichNativeAdsView_sav_background, Color.parseColor(DEFAULT_BACKGROUND_COLOR));
        setBackgroundColor(mBackgroundColor);
        a.recycle();
    }

    private AdSize getAdmobAdSize(int type) {
        switch (type) {
            case BANNER : return AdSize.BANNER;
            case LARGE_BANNER : return AdSize.LARGE_BANNER;
            case FULL_BANNER : return AdSize.FULL_BANNER;
            case LEADER_BOARD : return AdSize.LEADERBOARD;
            case MEDIUM_RECTANGLE : return AdSize.MEDIUM_RECTANGLE;
            case SMART_BANNER : return AdSize.SMART_BANNER;
            case WIDE_SKYCRAPPER : return AdSize.WIDE_SKYSCRAPER;
            // In landscape, the size is nativeAdsWidth by 100, which is 320 by 100 with the
            // default width. In portrait, it is full width by 100.
            case NATIVE_EXPRESS_AD_BANNER :
                Configuration configuration = getContext().getResources().getConfiguration();
                if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    return new AdSize(nativeAdsWidth, 100);
                }
                return new AdSize(AdSize.FULL_WIDTH, 100);

            default:
                throw new IllegalArgumentException("No Such Size: "+type);
        }
    }

    /**
     * Builds a banner-sized AdMob view for mAdmobId and appends it as a child. After onError has
     * removed the Facebook unit, it takes that unit's place.
     */
    protected void loadNativeExpressAdView() {
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(mAdmobId);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        addView(adView);
    }

    /**
     * Messages go to logcat only after setDebug(true).
     */
    private void log(String t) {
        if(debug) {
            Log.d(TAG, t);
        }
    }

    public void setFaceBookPlacementID(String facebookPlacemenID) {
        this.mFacebookPlacementID = facebookPlacemenID;
    }

    public void load() {
        loadFacebookNativeAds();
    }

    /**
     * Each call appends a newly inflated unit to this layout. The previous NativeAd is destroyed,
     * but its unit view stays attached.
     */
    private void loadFacebookNativeAds() {
        adView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(getFacebookNativeAdLayout(), this, false);
        addView(adView);

        if(nativeAd!=null) {
            nativeAd.destroy();
        }
        // The placement id is read here, so setFaceBookPlacementID has to be called before load()
        // to take effect.
        nativeAd = new NativeAd(getContext(), mFacebookPlacementID);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob banner in place of the facebook unit
                try {
                    log("onError: facebook ads : load admob");
                    // This destroys the failed ad, removes the first child (the unit from a single
                    // load()), clears the reference and adds the AdMob banner. Any exception along
                    // the way is printed and swallowed.
                    nativeAd.destroy();
                    removeViewAt(0);
                    nativeAd = null;
                    loadNativeExpressAdView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if(nativeAd==null||nativeAd!=ad) {
                    return;
                }

                nativeAd.unregisterView();
                inflateAd(nativeAd, adView);

                // The options view is created only once per instance. A later load() reuses the
                // first one and does not add it to the new unit.
                if(adChoicesView==null) {
                    NativeAdLayout adChoicesLayout = new NativeAdLayout(getContext());

                    adChoicesView = new AdOptionsView(getContext(), nativeAd, adChoicesLayout);

                    RelativeLayout.LayoutParams choiceRightLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Pins the view to the right edge of the unit.
                    choiceRightLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    choiceRightLayoutParam.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);

                    adChoicesView.setLayoutParams(choiceRightLayoutParam);
                    // Inserted at index 0, so the options view is the unit's first child and is
                    // drawn before the other children.
                    adView.addView(adChoicesView, 0);
                }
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

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }

    /**
     * Subclasses may return their own layout, but it must be a RelativeLayout (the inflated view
     * is cast to one) and contain the nativeAdCallToAction id that inflateAd uses.
     */
    protected int getFacebookNativeAdLayout(){
        return R.layout.fb_native_ad_unit;
    }

    /**
     * Only the call-to-action button is filled and made visible. The other views looked up here
     * keep whatever the layout gives them.
     */
    protected void inflateAd(NativeAd nativeAd, View adUnit){
        ImageView adIcon = (ImageView) adUnit.findViewById(R.id.nativeAdIcon);
        TextView adTitle = (TextView) adUnit.findViewById(R.id.nativeAdTitle);
        TextView adBody = (TextView) adUnit.findViewById(R.id.nativeAdBody);
        Button adCallToAction = (Button) adUnit.findViewById(R.id.nativeAdCallToAction);
        RatingBar adStarRating = (RatingBar) adUnit.findViewById(R.id.nativeAdStarRating);

        adCallToAction.setText(nativeAd.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);
    }
}
