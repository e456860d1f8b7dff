/*
 * Shows an interstitial ad within a bounded wait, trying Facebook first and falling back to AdMob.
 * initFacebookAd starts a polling timer and the Facebook load. A non-network Facebook error starts
 * an AdMob load, and either network's loaded callback cancels the timer and shows its ad. The
 * shared state field is read and set by the timer task and the loaded callbacks under the
 * singleton's lock. The registered Callback hears onFinished after dismissal, after a load error
 * once MIN_PERIOD has passed, or on timeout.
 */
package com.obbemex.currencyexchange;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.obbemex.currencyexchange.helpers.FacebookInterstialAd;

import java.util.Timer;
import java.util.TimerTask;

public class FacebookInterstitialAdSingleton{

    /**
     * Created eagerly; its monitor is the lock shared by the timer task and both loaded callbacks.
     */
    private static FacebookInterstitialAdSingleton ourInstance = new FacebookInterstitialAdSingleton();
    private InterstitialAd mInterstitialAdMob;
    private String TAG = FacebookInterstitialAdSingleton.class.getSimpleName();

    private FacebookInterstialAd facebookInterstialAd;
    private Activity context;

    /**
     * The timer sets TIMEOUT and the load callbacks set the rest. Both loaded callbacks show their
     * ad only when state is not TIMEOUT.
     */
    public enum State {LOADING_FACEBOOK, LOADED, LOAD_ERROR, TIMEOUT, AD_DISMISSED, LOADING_AD_MOB}

    /**
     * MAX_PERIOD (5000 ms) caps the whole wait. MIN_PERIOD (1500 ms) is the earliest point,
     * counted from startTimer, at which a load error ends it. The timer checks both every
     * INTERVAL_CHECK ms.
     */
    private int MAX_PERIOD = 500 * 10;
    private int MIN_PERIOD = 500 * 3 ;
    private static final int DELAY = 0;
    private final int INTERVAL_CHECK = 500;

    private Timer timer;
    private Callback mCallback;
    public interface Callback{
        void onStateChanged(State state);

        void onFinished();
    }

    /**
     * Start of the current wait, set by startTimer and compared by every timer run.
     */
    private long currentTime;
    private State state;
    /**
     * Mirrors the preference stored under KEY_IS_FIRST_APP_LAUNCH, which defaults to true when
     * nothing is stored.
     */
    private boolean isFirstAppLaunch = true;
    private final String KEY_IS_FIRST_APP_LAUNCH = "is_first_app_launch";
    private boolean DEBUG = false;

    public static FacebookInterstitialAdSingleton getInstance() {
        return ourInstance;
    }

    private FacebookInterstitialAdSingleton() {

    }

    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

    /**
     * Each call makes a new daemon Timer and replaces the timer field that the loaded callbacks
     * cancel. The task runs at once and then every 500 ms.
     */
    public void startTimer(){
        currentTime = System.currentTimeMillis();
        final Timer timer = new Timer("loading_ad_timer", true);
        this.timer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {


            @Override
            public void run() {
                synchronized (ourInstance) {
                    Log.d(TAG, "timer: Run: state: " + state);

                    // A run that was already waiting when a loaded ad cancelled the timer ends here.
                    if (state == State.LOADED)
                        return;

                    // After a load error the task waits until 1500 ms from the start; for example,
                    // an error at 800 ms is acted on by the run about 1500 ms in. With no callback
                    // set it does not stop here and ends only at MAX_PERIOD.
                    if (state == State.LOAD_ERROR){
                        if (System.currentTimeMillis() - ourInstance.currentTime >= MIN_PERIOD){
                            Log.d(TAG, "timer: Run: MIN_PERIOD: state: " + state);
                            if(mCallback != null){
                                mCallback.onFinished();
                                timer.cancel();
                                return;
                            }
                        }


                    }

                    // At 5000 ms the state becomes TIMEOUT unless an ad has loaded, so an ad that
                    // loads later is destroyed instead of shown.
                    if (System.currentTimeMillis() - ourInstance.currentTime >= MAX_PERIOD){
                        state = State.TIMEOUT;
                        Log.d(TAG, "startTimer() : Meet 5 seconds");
                        if(mCallback != null) {
                            mCallback.onStateChanged(State.TIMEOUT);
                            mCallback.onFinished();
                        }
                        timer.cancel();
                    }

                }

            }
        }, 0, INTERVAL_CHECK);
    }

    /**
     * Sets LOADING_FACEBOOK and starts the timer before loading. The 5000 ms limit therefore
     * covers the Facebook load and any AdMob fallback it triggers.
     */
    public FacebookInterstialAd initFacebookAd(final Activity context) {
        state = State.LOADING_FACEBOOK;
        this.context = context;
         startTimer();
        facebookInterstialAd = new FacebookInterstialAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookInterstialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                state = State.AD_DISMISSED;
                if(mCallback != null) {
                    mCallback.onFinished();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "InterstitialAdListener: onAdLoaded ERROR: " + adError.getErrorCode());
                // A network error only marks LOAD_ERROR and leaves the timer to finish. Any other
                // error tries AdMob with the activity stored by the latest init or setContext,
                // without restarting the timer.
                if(adError.getErrorCode() == AdError.NETWORK_ERROR_CODE){
                    state = State.LOAD_ERROR;
                }else{
                    initAdMob(ourInstance.context);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "InterstitialAdListener: onAdLoaded");
                Log.d(TAG, "InterstitialAdListener: onAdLoaded: " + state);

                // Cancelling the timer before show stops it from calling onFinished while the ad
                // is on screen. onFinished then comes from the dismissal. The timer task holds the
                // same lock, so its timeout cannot come between the check and the cancel.
                synchronized (ourInstance) {
                    if(state != State.TIMEOUT){
                        state = State.LOADED;
                        if(timer != null)
                            timer.cancel();
                        facebookInterstialAd.show();
                    }
                }

                // An ad that arrives after TIMEOUT is destroyed rather than kept; any exception
                // from destroy is only printed.
                if(state == State.TIMEOUT){
                    try {
                        facebookInterstialAd.destroy();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstialAd.load();

        if(DEBUG)AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        return facebookInterstialAd;
    }

    /**
     * Also used as the Facebook fallback. It starts no timer of its own, so when called alone
     * nothing sets TIMEOUT or calls onFinished for a failed load.
     */
    public InterstitialAd initAdMob(final Activity context){
        state = State.LOADING_AD_MOB;
        this.context = context;
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this.context,"YOUR_ADMOB_AD_UNIT_ID", adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The ad is stored even after TIMEOUT but shown only while the wait is
                        // still open. The dismiss callback is attached before show, so closing the
                        // ad sets AD_DISMISSED and calls onFinished.
                        mInterstitialAdMob = interstitialAd;
                        synchronized (ourInstance) {
                            if(state != State.TIMEOUT) {
                                state = State.LOADED;
                                if(timer != null)
                                    timer.cancel();

                                if (mInterstitialAdMob != null) {
                                    mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            state = State.AD_DISMISSED;
                                            if(mCallback != null) {
                                                mCallback.onFinished();
                                            }
                                        }
                                    });
                                    mInterstitialAdMob.show(context);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure after the timeout leaves TIMEOUT in place; before it,
                        // LOAD_ERROR lets the timer finish once MIN_PERIOD has passed.
                        if(state != State.TIMEOUT) {
                            state = State.LOAD_ERROR;
                        }
                    }
                });
        // AdManagerInterstitialAd.load reports its result later through the callback, so this
        // returns whatever an earlier load stored, or null.
        return mInterstitialAdMob;
    }



    /**
     * setContext or an init call must come before reset or setFirstAppLaunch, which reach default
     * preferences through this context.
     */
    public void setContext(Activity context) {
        this.context = context;
        isFirstAppLaunch = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_FIRST_APP_LAUNCH, true);
    }


    public void reset() {
        facebookInterstialAd = null;
        mInterstitialAdMob = null;
        isFirstAppLaunch = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_FIRST_APP_LAUNCH, true);
    }

    public void setFirstAppLaunch(boolean isFirstAppLaunch) {
        this.isFirstAppLaunch = isFirstAppLaunch;
        // Commits synchronously, so the stored flag matches the field as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_IS_FIRST_APP_LAUNCH, isFirstAppLaunch).commit();
    }

    public boolean getFirstAppLaunch() {
        return isFirstAppLaunch;
    }
}
