/*
 * Shows a web page passed in by intent inside a WebView, with a progress bar, a share action and
 * an interstitial ad when leaving. onCreate configures the WebView, loads the URL from the
 * KEY_WEB_URL extra and creates the InterstitialManager, which onDestroy later releases. Leaving
 * through the back key or the toolbar home button shows the interstitial if it has loaded. The
 * interstitial's dismissal callback reopens MainActivity only when the intent type extra is
 * "notification". Both WebView clients keep every link inside this WebView and drive the progress
 * indicators.
 */
package com.obbemex.currencyexchange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.utils.InterstitialManager;
import com.obbemex.currencyexchange.utils.ThemeManager;

public class WebViewActivity extends MyTrackerActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Intent extra key holding the URL to load; the same value is what share sends.
     */
    public static final String KEY_WEB_URL = "KEY_WEB_URL";

    private WebView mWebView;
    private String url = null;
    private ProgressBar mProgressBar;
    private WebSettings mWebSettings;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean IS_DEBUG = false;
    private InterstitialManager interstitialBuilder;
    /**
     * Intent extra key whose value decides, after the interstitial is dismissed, whether
     * MainActivity is started; only INTENT_TYPE_NOTIFICATION triggers it, compared ignoring case.
     */
    public static final String KEY_INTENT_TYPE = "my_intent_type";
    public static final String INTENT_TYPE_NOTIFICATION = "notification";
    public static final String INTENT_TYPE_PARENT = "parent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to the activity is
        // in place before the layout is inflated.
        ThemeManager.onActivityCreateSettingsActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Enables the window's own progress indicator, which webChromeClient feeds through
        // setProgress alongside the in-layout ProgressBar.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.news);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = (ProgressBar) findViewById(R.id.my_progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setUseWideViewPort(true);

        Intent intent = getIntent();
        // With no extras there is nothing to load, so the spinner shown above is hidden and the
        // page stays blank; url stays null, which makes share do nothing.
        if (intent != null && intent.getExtras() != null) {
            url = intent.getExtras().getString(KEY_WEB_URL);
            mWebView.loadUrl(url);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Creates the InterstitialManager; backToParentActivity and onDestroy both dereference it,
        // so this must run in onCreate.
        initialAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void share() {
        // Without a URL there is nothing to share, so the menu action is silently ignored.
        if (url == null) {
            return;
        }

        ShareCompat.IntentBuilder.from(this).setType("text/plain")
                .setText(url)
                .startChooser();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back steps through the WebView's page history first; only when there is no
                    // earlier page does it offer the interstitial and close the activity.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        backToParentActivity();
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_HOME:
                    // Home is only logged and then passed on to the default handling.
                    Log.d(TAG, "HOME: " + KeyEvent.KEYCODE_HOME);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToParentActivity() {
        // Both branches do the same thing: the ad is shown only if it has already loaded,
        // otherwise leaving goes ahead with no ad.
        if (IS_DEBUG) {
            if (interstitialBuilder.isLoaded()) {
                interstitialBuilder.show();
            }
            return;
        }

        /**
         * Display ads
         */
        if (interstitialBuilder.isLoaded()) {
            interstitialBuilder.show();
        }
    }

    private InterstitialManager.Callback callback = new InterstitialManager.Callback() {
        @Override
        public void onInterstitialDismissed() {
            // Navigation to MainActivity is tied to the ad being dismissed, not to the activity
            // finishing.
            goMainActivity();
        }
    };

    private void goMainActivity() {

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {

            return;
        }
        String intentType = intent.getExtras().getString(KEY_INTENT_TYPE);
        if (intentType == null) {
            return;
        }

        // Only a notification launch copies all intent extras into a new MainActivity intent, so
        // the main screen receives the same data; any other type does nothing here.
        if (intentType.equalsIgnoreCase(INTENT_TYPE_NOTIFICATION)) {
            Bundle extras = (Bundle) intent.getExtras().clone();
            Intent backToParent = new Intent(this, MainActivity.class);
            backToParent.putExtras(extras);
            startActivity(backToParent);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToParentActivity();
            // Passing true also clears the cache files on disk, not only the in-memory cache.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            finish();
            return true;
        }

        if (item.getItemId() == R.id.item_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity.setProgress expects 0 to 10000 while WebView reports 0 to 100, so 50
            // percent becomes 5000.
            WebViewActivity.this.setProgress(newProgress * 100);
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(View.VISIBLE);
            // At 100 the page has finished loading, so the bar is hidden until the next progress
            // report shows it again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    };

    /**
     * InterstitialAdsBuilder
     */
    private void initialAds() {
        if (IS_DEBUG) {
            initInterstitial();

            return;
        }

        initInterstitial();
    }

    private void initInterstitial() {
        interstitialBuilder = new InterstitialManager(this);
        interstitialBuilder.setCallback(callback);
        interstitialBuilder.init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad manager built in initInterstitial.
        interstitialBuilder.onDestroy();
    }
}
