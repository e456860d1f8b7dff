/*
 * Drives the converter's main screen: two currency slots, each with a flag, a name, an amount
 * field and a one-unit rate, plus a date and time stamp. Around them sit a tab pager for chart,
 * favourite and news pages, a navigation drawer, and dialogs for amounts, price alerts and news
 * alerts. The Converter held in cv is the single source of displayed values; update() copies its
 * DataSet into the views and then broadcasts refresh intents to the favourite list, chart and news
 * receivers. Two text watchers mirror each amount field into the other through cv, and they are
 * detached whenever code writes both fields, so the fields do not feed each other in a loop. Rate
 * refreshes arrive through the VolleyReqManager listener or MyReceiver, both ending in update(),
 * and the chosen pair is kept in SharedPreferences under sp_key_currency_code_from and
 * sp_key_currency_code_to so it outlives the activity.
 */
package com.obbemex.currencyexchange;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.adsmediation.view.SandwichNativeAdsView;
import com.obbemex.currencyexchange.adapters.MainCatalogAdapter;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.asynctask.ChangeLanguage;
import com.obbemex.currencyexchange.asynctask.InstantUpdate;
import com.obbemex.currencyexchange.banner.CusBanner;
import com.obbemex.currencyexchange.banner.EasyForexGenerator;
import com.obbemex.currencyexchange.chart.BroadcastUtils;
import com.obbemex.currencyexchange.chart.MainActivityCallback;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.helpers.FacebookInterstialAd;
import com.obbemex.currencyexchange.helpers.PriceAlertLimitationHelper;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.DataSet;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.model.TabRes;
import com.obbemex.currencyexchange.newsalert.NewsAlert;
import com.obbemex.currencyexchange.newsalert.NewsAlertActivity;
import com.obbemex.currencyexchange.newsalert.NewsAlertDialog;
import com.obbemex.currencyexchange.newsalert.NewsAlertUtils;
import com.obbemex.currencyexchange.pricealert.DialogPriceAlertEdit;
import com.obbemex.currencyexchange.pricealert.NotificationUtils;
import com.obbemex.currencyexchange.pricealert.PriceAlert;
import com.obbemex.currencyexchange.pricealert.PriceAlertActivity;
import com.obbemex.currencyexchange.rater.AppRater;
import com.obbemex.currencyexchange.service.AlarmIntentService;
import com.obbemex.currencyexchange.service.AlarmJobIntentService;
import com.obbemex.currencyexchange.utils.AddToFavoriteList;
import com.obbemex.currencyexchange.utils.DeviceUtil;
import com.obbemex.currencyexchange.utils.MyUtils;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;
import com.obbemex.currencyexchange.utils.PremiumPopupLaunchCounter;
import com.obbemex.currencyexchange.utils.RemoveAdsDialog;
import com.obbemex.currencyexchange.utils.ThemeManager;
import com.obbemex.currencyexchange.volley.VolleyReqManager;
import com.obbemex.library.appstore.Store;
import com.obbemex.promo.FacebookLinkDialog;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Besides being the screen, the activity is itself the listener for most of its views. onClick
 * dispatches by view id, onLongClick serves the two currency slots, onCancel serves the calculator
 * dialog, and onNavigationItemSelected serves the drawer. MainActivityCallback lets chart code
 * read and set the selected period, the theme and the symbol pair.
 */
public class MainActivity extends MyTrackerActivity implements View.OnClickListener,
        View.OnLongClickListener, DialogInterface.OnCancelListener,
        NavigationView.OnNavigationItemSelectedListener, FacebookLinkDialog.FacebookLinkCallback, MainActivityCallback {
    private static final String TAG = "MainActivity";
    /**
     * Request code handed to FacebookLinkDialog.follow in onFollow.
     */
    private static final int REQUEST_CODE = 10;
    public static final String FACEBOOK_URL = "https://social-page.example/";
    public static final int DEFAULT_FACEBOOK_MAXIMUM_COUNT = 3;
    /**
     * Bundle key for the pager page index. onSaveInstanceState writes it in portrait numbering,
     * and onCreate reads it back into currentPosVP.
     */
    private static final String KEY_CURR_VP_POS = "current_vp_pos";
    /**
     * Bundle key that carries chartPosition across recreation.
     */
    private static final String KEY_CHART_POSITION = "chart_position";
    /**
     * Preference flag set after the drawer has been opened automatically once, so later launches
     * start with it closed.
     */
    private static final String KEY_HAS_NAV_LEAN = "has_nav_lean";
    public static final String TAG_1D = "chart_1d_tag";
    public static final String TAG_5D = "chart_5d_tag";
    public static final String TAG_1M = "chart_1m_tag";
    public static final String TAG_3M = "chart_3m_tag";
    public static final String TAG_1Y = "chart_1y_tag";
    public static final String TAG_5Y = "chart_5y_tag";
    /**
     * Request code for the currency search started from the news alert dialog; its result is
     * forwarded to mNewsAlertDialog.onChangeCurrency.
     */
    public static final int REQ_CURRENCY_CODE_NEWS = 1004;
    private VolleyReqManager mVolleyReqManager;
    private CusBanner cusBanner;
    private ImageView ivUpdateExchangeRate;
    private MainCatalogAdapter mAdapter = null;
    /**
     * Set in setupTabLayout to either the portrait or the landscape pager, depending on
     * isLandscapeMode.
     */
    private ViewPager mViewPager;
    private List<TabRes> tabResList;
    private TabLayout tabLayout;
    private TextView tvCurrencyName_F, tvCurrencyName_T;
    private TextView tvSingleExchangeResult_F, tvSingleExchangeResult_T;
    private SharedPreferences sp;
    private ImageView ivFlag_F, ivFlag_T, ivSwapCurrency;
    private TextView tvDate, tvTime;
    /**
     * Holds the current currency pair, amounts and rates. Every view update reads a DataSet from
     * it, and the text watchers and the calculator write amounts into it.
     */
    private Converter cv;
    private RequestQueue requestQueue;
    /**
     * Reloaded from the database in each onStart. Its language value gates the English-only
     * features, and its number of decimals formats the calculator result.
     */
    private SystemObject so;
    /**
     * Built while the activity is constructed, so it posts to the main thread. It moves listener
     * work onto the UI thread, runs the upgrade text rotation, and defers restarts and the premium
     * popup.
     */
    private Handler mHandler = new Handler();
    /**
     * Records which amount field last opened the calculator. Each text watcher converts only when
     * its own field is the one marked, so text written by code into the other field is not
     * converted back.
     */
    private boolean isLeftEditTextClicked = false, isRightEditTextClicked = false;
    private EditText etCurrencyAmount_F, etCurrencyAmount_T;
    private boolean isServiceRunning = false;
    /**
     * Left x positions of the two flags, captured after the first layout in onMeasureViews; their
     * difference is the distance each flag travels during a swap.
     */
    private int sizeOfLeft_F = 0, sizeOfLeft_T = 0;
    private View adViewContainer, bannerWrapperAdmob;
    private LinearLayout bannerWrappeHeyzap;
    private AdView ad;
    /**
     * Request codes for the currency search screen. The result sets the from or to currency in
     * onActivityResult, while requestCode_CHANGE_LANGUAGE triggers a restart when settings return
     * RESULT_OK.
     */
    private final int requestCode_F = 11, requestCode_T = 22;
    private final int requestCode_CHANGE_LANGUAGE = 33;
    /**
     * Pair data computed at the start of a swap and written into the views when the flag
     * animations end.
     */
    private DataSet dataSwap;
    private String[] aniArrTexts;
    private int aniSize;
    /**
     * Static, so the upgrade text rotation resumes at the same entry when the activity is
     * recreated inside the same process.
     */
    private static int aniPos;
    private View vNavUpgrade;
    private Dialog dialogSetTheme;
    // 0 = light theme, 1 = dark theme
    private int MY_THEME = 0;
    private TextSwitcher tvUpgrade;
    /**
     * Which amount field the calculator dialog result is written to; set together with the click
     * flags before onCreateDialog runs.
     */
    private boolean isCalForAmountFrom = false, isCalForAmountTo = false;
    /**
     * Calculator state. mTempResult is the accumulated left operand, mLastInput the digits typed
     * since the last operator, mMemory the value kept by M+, and mLastOp the pending operator:
     * "+", "-", "x", "/" or empty.
     */
    private String mTempResult;
    private String mLastInput;
    private EditText mCalcDisplay;
    private String mMemory;
    private String mLastOp;
    /**
     * True while a swap animation runs; updateSwaps ignores further swap taps until the to-flag
     * animation ends.
     */
    private boolean isAnimating = false;
    /**
     * Flips on every swap. Because the flag animations use fillAfter, after an odd number of swaps
     * the two flag views stay drawn in each other's place, so update() assigns their images
     * crossed while this is true.
     */
    private boolean isReverse = false;
    private DrawerLayout mDrawerLayout;
    private boolean isLaunchUpdated = false;
    private Dialog mDialog;
    /**
     * Set through setPrepareShowInterstitial and consumed once in the next onStart.
     */
    private boolean isToShowInterstitial = false;
    private InterstitialAd interstitialAd;
    private FacebookInterstialAd facebookInterstialAd;
    private View layoutCurrency_F, layoutCurrency_T;
    /**
     * Current pager page, in the numbering of the pager now shown.
     */
    private int currentPosVP = 0;
    /**
     * True only when onCreate had no saved state. In that case the rates are fetched at once and
     * the pager keeps its first page.
     */
    private boolean firstTimeRun = false;
    /**
     * Kept for defaultNewsAlertCheck and proceedPremiumPopUpDialog, which both do nothing on a
     * recreated activity.
     */
    private Bundle savedInstanceState;
    private AlertDialog menuAddAlert;
    private NewsAlertDialog mNewsAlertDialog;
    private static boolean isSetGoogleInterstitial = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Index of the selected chart period; BroadcastUtils.getAction turns it into the broadcast
     * that refreshes that period's chart.
     */
    private int chartPosition = 0;
    /**
     * The update runs through mHandler, so the views are touched on the main thread whichever
     * thread calls refreshUi. Any exception from update() is printed and not rethrown.
     */
    private VolleyReqManager.UpdateStatusListener mVolleyListener = new VolleyReqManager.UpdateStatusListener() {
        @Override
        public void refreshUi(boolean isDone) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void updateFail() {

        }
    };
    private MenuItemsFragment mNavRightFragment;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }
    };
    /**
     * Registered in onCreate through setUpBroadCastReceiver and unregistered first thing in
     * onDestroy.
     */
    private MyReceiver mReceiver;
    /**
     * Read once in onCreate. It chooses the pager layout, the toolbar that carries the drawer
     * toggle, and where the chart is placed.
     */
    private boolean isLandscapeMode;
    private SandwichNativeAdsView nativeAdsView;
    private DialogPriceAlertEdit dialogPriceAlertEdit;
    /**
     * Rotates the drawer's upgrade text every 3000 ms. When tvUpgrade is missing the runnable
     * returns without reposting, which ends the cycle; onDestroy removes any pending post.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getBaseContext() == null) {
                return;
            }
            if (tvUpgrade == null) {
                return;
            }
            try {
                tvUpgrade.setText(aniArrTexts[aniPos]);

            } finally {
                aniPos++;
                // The finally block advances and wraps the index even if setText throws, so with
                // three texts the order is 0, 1, 2, 0.
                if (aniPos == aniSize) aniPos = 0;
                mHandler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Every path passes the alert to proceedAddingNewsAlert, which schedules or removes its alarm
     * according to isEnabled. Adds and edits reset the last publication time to 0 before saving.
     */
    private NewsAlertDialog.onNewsAlertDialogCallback mOnNewsAlertDialogCallback = new NewsAlertDialog.onNewsAlertDialogCallback() {
        @Override
        public void add(NewsAlert newsAlert) {
            newsAlert.setLastNewsPubTime(0);
            newsAlert.insert();
            String currencyCode = newsAlert.getCurrencyCode();
            // The id is read back from the database by currency code, so the alarm request carries
            // the stored row's id.
            int alertId = DbAdapter.getSingleInstance().fetchNewsAlert(currencyCode).getId();
            proceedAddingNewsAlert(newsAlert, alertId);
        }

        @Override
        public void edit(NewsAlert newsAlert) {
            newsAlert.setLastNewsPubTime(0);
            newsAlert.update();
            int alertId = newsAlert.getId();
            proceedAddingNewsAlert(newsAlert, alertId);
        }

        @Override
        public void remove(NewsAlert newsAlert) {
            newsAlert.delete();
            int alertId = newsAlert.getId();
            proceedAddingNewsAlert(newsAlert, alertId);
        }

        @Override
        public void onClickedSearchCurrency() {
            searchCurrencyCodeNewsAlert();
        }
    };
    /**
     * Add and remove also move the PriceAlertLimitationHelper counter up or down, keeping it in
     * step with the stored alerts for the isLimit check in onMenuItemAddPriceAlert. Each action
     * also closes the add-alert chooser if it is open.
     */
    private DialogPriceAlertEdit.PriceAlertEditListener priceAlertEditListener = new DialogPriceAlertEdit.PriceAlertEditListener() {
        @Override
        public void add(PriceAlert obj) {
            obj.insert();
            PriceAlertLimitationHelper.newInstance(MainActivity.this).increase();
            if (menuAddAlert != null && menuAddAlert.isShowing()) menuAddAlert.dismiss();
        }

        @Override
        public void edit(PriceAlert obj) {
            obj.update();
            if (menuAddAlert != null && menuAddAlert.isShowing()) menuAddAlert.dismiss();
        }

        @Override
        public void remove(PriceAlert obj) {
            obj.delete();
            PriceAlertLimitationHelper.newInstance(MainActivity.this).decrease();
            if (menuAddAlert != null && menuAddAlert.isShowing()) menuAddAlert.dismiss();
        }

        @Override
        public void onClickedSearchCurrency(int requestCode) {
            searchCurrencyCodePriceAlert(requestCode);
        }
    };

    /**
     * Order matters here. The theme is applied before super.onCreate and setContentView so
     * inflated views use it, and savedInstanceState is stored before defaultNewsAlertCheck reads
     * it. isLandscapeMode and MY_THEME are set before initUI builds views that depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.onActivityCreateSetMainActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.savedInstanceState = savedInstanceState;
        MobileAds.initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Starts from the default period, which is replaced by the saved one when the activity is
        // recreated.
        chartPosition = Constants.DEFAULT_CHART_POSITION;
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is absent.
            chartPosition = savedInstanceState.getInt(KEY_CHART_POSITION);
        }
        defaultNewsAlertCheck();
        EasyForexGenerator.getInstance().random();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        aniArrTexts = getResources().getStringArray(R.array.arr_upgrade_texts);
        aniSize = aniArrTexts.length;
        // Image requests go into this queue through addRequestQueue; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        isReverse = false;
        isAnimating = false;
        isToShowInterstitial = false;
        // Must be known before initUI, which picks pagers, toolbars and the chart container from
        // it.
        isLandscapeMode = DeviceUtil.isLandscapeMode(this);
        boolean iLightTheme = ThemeManager.isLightTheme(this);
        MY_THEME = iLightTheme ? 0 : 1;
        // The saved page index is in portrait numbering, and setupTabLayout converts it for
        // landscape.
        if (savedInstanceState != null) {
            firstTimeRun = false;
            currentPosVP = savedInstanceState.getInt(KEY_CURR_VP_POS, 0);
        } else {
            firstTimeRun = true;
            currentPosVP = 0;
        }
        initUI();
        // initDataBundle uses sp and mViewPager, so it has to run after both are set up.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            initDataBundle(bundle);
        }
        // Created after initDataBundle, which may already have written new currency codes into
        // preferences.
        cv = new Converter(this);
        NewsAlert alert = new NewsAlert();
        mNewsAlertDialog = new NewsAlertDialog(this, alert, true, mOnNewsAlertDialogCallback, iLightTheme);
        mVolleyReqManager = new VolleyReqManager(this, mVolleyListener);
        // Fetches rates only on a fresh launch; a recreated activity relies on the update() that
        // onStart runs with the data already held.
        if (firstTimeRun) {
            mVolleyReqManager.update(false);
        }
        PriceAlert priceAlert = new PriceAlert();
        // Both alert dialogs are built once here and refilled through updateDialog before each
        // show.
        dialogPriceAlertEdit = new DialogPriceAlertEdit(this, priceAlert, false, priceAlertEditListener, iLightTheme);
        if (savedInstanceState == null) {
            // Launch counting for the rater runs only for a fresh launch, not on rotation.
            AppRater.app_launched(this, Store.isPro() ? AppRater.VERSION.VERSION_PRO : AppRater.VERSION.VERSION_LITE);
        }
        proceedPremiumPopUpDialog();
        setUpBroadCastReceiver();
    }

    /**
     * Only the ADMOB provider sets up views here: the alternate container is hidden, the banner is
     * initialised through AdsHelper, and the native ad view is loaded. Any other provider leaves
     * the containers as the layout defines them.
     */
    private void initAdsViews() {
        adViewContainer = findViewById(R.id.adViewContainer);
        bannerWrapperAdmob = findViewById(R.id.admobViewContainer);
        bannerWrappeHeyzap = (LinearLayout) findViewById(R.id.heyzapViewContainer);

        Constants.ADS_PROVIDER ads_provider = Constants.getAdsProvider();
        switch (ads_provider) {
            case ADMOB:
                if (bannerWrappeHeyzap != null) {
                    bannerWrappeHeyzap.setVisibility(View.GONE);
                }
                ad = (AdView) findViewById(R.id.adView);
                if (ad != null) {
                    AdsHelper.initialiseAds(this, ad, adViewContainer);
                }
                initFacebookNativeAds();
                break;
            default:
                break;
        }
    }

    private void initFacebookNativeAds() {
        nativeAdsView = (SandwichNativeAdsView) findViewById(R.id.adUnit);
        if (nativeAdsView != null) {
            nativeAdsView.setDebug(true);
            nativeAdsView.load();
        }
    }

    /**
     * A view's left position is known only after layout, so each flag gets a one-shot global
     * layout listener that stores getLeft() and then removes itself. Before Jelly Bean,
     * removeGlobalOnLayoutListener is the method name available for that.
     */
    private void onMeasureViews() {
        ViewTreeObserver vto;
        vto = ivFlag_F.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sizeOfLeft_F = ivFlag_F.getLeft();
                    if (ivFlag_F.getViewTreeObserver().isAlive()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ivFlag_F.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            ivFlag_F.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }

        vto = ivFlag_T.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sizeOfLeft_T = ivFlag_T.getLeft();
                if (ivFlag_T.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ivFlag_T.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        ivFlag_T.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Handles three launch extras in order. A language update opens settings and stops there, a
     * news notification stores its currency as the from code, and notification actions store both
     * codes. Each flag is written back as false into the activity's intent, so a recreation from
     * the same intent does not repeat the action.
     */
    private void initDataBundle(Bundle bundle) {
        if (bundle == null)
            return;
        boolean isUpdateLanguage = bundle.getBoolean("KEY_UPDATE_LANG");
        if (isUpdateLanguage) {
            getIntent().putExtra("KEY_UPDATE_LANG", false);
            Intent intent = new Intent(this, SettingFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        boolean isReceivedPushInfo = bundle.getBoolean("KEY_NOTIFICATION_ACTION_NEWS");
        if (isReceivedPushInfo) {
            String currencyCode = bundle.getString("currency_code");
            if (currencyCode != null) {
                // commit writes synchronously, so the code is stored before cv is built later in
                // onCreate.
                sp.edit().putString("sp_key_currency_code_from", currencyCode).commit();
                getIntent().putExtra("KEY_NOTIFICATION_ACTION_NEWS", false);
                // The news page exists only in English. When it exists it sits at index 2 in
                // portrait and 1 in landscape, because landscape has no chart page.
                if (isEnglishLanguage()) {
                    if (!isLandscapeMode) {
                        mViewPager.setCurrentItem(2);
                    } else {
                        mViewPager.setCurrentItem(1);
                    }
                }
                getIntent().putExtra("KEY_NOTIFICATION_ACTION_NEWS", false);
                return;
            }
        }

        boolean isNotificationAction = bundle.getBoolean("KEY_IS_NOTIFICATION_ACTIONS");
        if (isNotificationAction) {
            String currencyCode_F = bundle.getString("sp_key_currency_code_from");
            String currencyCode_T = bundle.getString("sp_key_currency_code_to");
            // Both codes must be present; one alone changes nothing.
            if (currencyCode_F != null && currencyCode_T != null) {
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putString("sp_key_currency_code_from", currencyCode_F);
                spEditor.putString("sp_key_currency_code_to", currencyCode_T);
                spEditor.commit();
                getIntent().putExtra("KEY_IS_NOTIFICATION_ACTIONS", false);
            }
        }
    }

    /**
     * Computes translations from the stored left positions. For example, with the from flag at 40
     * px and the to flag at 600 px, a forward swap moves the to flag from 0 to -560 and the from
     * flag from 0 to 560. The next, reverse swap moves them from -560 and 560 back to 0. fillAfter
     * keeps each flag at its end point between swaps.
     */
    private void showAnimationSwap() {
        isAnimating = true;
        int FX = 0;
        int FY = 0;
        int FX2 = 0;
        int FY2 = 0;
        if (!isReverse) {
            FX = sizeOfLeft_T - sizeOfLeft_F;
            FY = -(sizeOfLeft_T - sizeOfLeft_F);
        } else {
            FX2 = -(sizeOfLeft_T - sizeOfLeft_F);
            FY2 = sizeOfLeft_T - sizeOfLeft_F;
        }
        // The rotating swap and refresh icons use property animation, which is available from
        // Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ivSwapCurrency.setRotationX(0.0f);
            ivSwapCurrency.setRotationY(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivSwapCurrency, "rotation", new float[]{
                    0.0F, 180.0F
            });
            animator.setDuration(200);
            animator.start();
            animateSyncImageView();
        }
        TranslateAnimation animationT = new TranslateAnimation(FX2, FY, 0, 0);
        animationT.setDuration(400);
        animationT.setFillAfter(true);
        ivFlag_T.startAnimation(animationT);
        // The moving flag is raised so it draws on top of the other while they cross. Going
        // forward this is the to flag; on the way back it is the from flag.
        if (!isReverse) {
            ivFlag_T.bringToFront();
        }

        animationT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Ending the to-flag animation is what allows the next swap.
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                tvCurrencyName_T.setText(dataSwap.getCurrencyName_T());
            }
        });
        TranslateAnimation animationF = new TranslateAnimation(FY2, FX, 0, 0);
        animationF.setDuration(400);
        animationF.setFillAfter(true);
        ivFlag_F.startAnimation(animationF);
        if (isReverse) {
            ivFlag_F.bringToFront();
        }

        animationF.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The views are filled only when the from animation ends. The text watchers, detached
            // in updateSwaps, are reattached only after the fields are written, so the new amounts
            // are not converted again.
            @Override
            public void onAnimationEnd(Animation animation) {
                tvCurrencyName_F.setText(dataSwap.getCurrencyName_F());
                tvSingleExchangeResult_F.setText(dataSwap.getSingleExchangeResult_F());
                tvSingleExchangeResult_T.setText(dataSwap.getSingleExchangeResult_T());
                etCurrencyAmount_F.setText(dataSwap.getAmount_String_F());
                etCurrencyAmount_F.setSelection(etCurrencyAmount_F.length());
                etCurrencyAmount_T.setText(dataSwap.getAmount_String_T());
                etCurrencyAmount_T.setSelection(etCurrencyAmount_T.length());
                tvDate.setText(dataSwap.getDate());
                tvTime.setText(dataSwap.getTime());
                addTextOnChangedListener();
                Intent intentC = new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh");
                sendBroadcast(intentC);
                updateChartView();
            }
        });

        // Toggled at once, so the value already describes the state the flags are moving to.
        isReverse = !isReverse;
    }

    /**
     * The system object is reloaded on each start so mOnStartExecute and later formatting see the
     * current language and number of decimals.
     */
    @Override
    protected void onStart() {
        super.onStart();
        so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
        mOnStartExecute();
        updateSpecifiedAds();
    }

    private void updateSpecifiedAds() {
        // language 0 is English
        if (so.getLanguage() == 0) {
            String currencyCode_F = sp.getString("sp_key_currency_code_from", "SGD");
            String currencyCode_T = sp.getString("sp_key_currency_code_to", "USD");
        }
    }

    /**
     * Refreshes the views on each start, then shows an interstitial if one was requested and an ad
     * has already been loaded into interstitialAd. The flag is cleared first, so each request
     * shows at most once.
     */
    private void mOnStartExecute() {
        update();
        if (isToShowInterstitial) {
            isToShowInterstitial = false;
            Constants.ADS_PROVIDER ads_provider = Constants.getAdsProvider();
            switch (ads_provider) {
                case ADMOB:
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Spins the refresh icon half a turn in 200 ms. update() and the calculator's OK button both
     * call it, so each refresh is visible.
     */
    private void animateSyncImageView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ivUpdateExchangeRate.setRotationX(0.0f);
            ivUpdateExchangeRate.setRotationY(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivUpdateExchangeRate, "rotation", new float[]{
                    0.0F, 180.0F
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Hands the current from code to the news alert screen, or USD when none has been stored.
     */
    private void intentNewsAlert() {
        String currencyCode_F = sp.getString("sp_key_currency_code_from", "USD");
        Bundle bundle = new Bundle();
        bundle.putString("sp_key_currency_code_from", currencyCode_F);
        Intent intent = new Intent(this, NewsAlertActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, SettingFragmentActivity.class);
        // A RESULT_OK return from settings restarts the app in onActivityResult.
        startActivityForResult(intent, requestCode_CHANGE_LANGUAGE);
    }

    private void showDialogRemoveAds() {
        RemoveAdsDialog.newInstance(this).show();
    }

    /**
     * Built once per activity. Any theme change restarts the app, so the checked item does not go
     * stale within one instance.
     */
    private void showDialogSetTheme() {
        if (dialogSetTheme == null) {
            dialogSetTheme = createSetThemeDialog();
        }
        dialogSetTheme.show();
    }

    private Dialog createSetThemeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_theme));
        builder.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogSetTheme.dismiss();
            }
        });

        // The preference holds the chosen index as a string, defaulting to "0".
        final int iThemeChose = Integer.valueOf(sp.getString("sp_key_set_theme", "0"));
        builder.setSingleChoiceItems(R.array.sp_theme_entries, iThemeChose, new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the theme already in use only closes the dialog; any other choice is
                // saved and the app is restarted to apply it.
                if (which == iThemeChose)
                    return;
                String s = String.valueOf(which);
                sp.edit().putString("sp_key_set_theme", s).commit();
                restartActivity();
            }
        });
        return builder.create();
    }

    /**
     * Both option views route their clicks to onClick. The news option is hidden when the language
     * is not English, matching the news tab, which is likewise English-only.
     */
    private AlertDialog createMenuAddAlertDialog() {
        String title = getResources().getString(R.string.menu_item_alert);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                menuAddAlert.dismiss();
            }
        });
        View choice_view = LayoutInflater.from(this).inflate(R.layout.dialog_view_choice_alert, null);
        View price_alert_btn = choice_view.findViewById(R.id.action_add_price_alert);
        View news_alert_btn = choice_view.findViewById(R.id.action_add_news_alert);
        if (!isEnglishLanguage()) news_alert_btn.setVisibility(View.GONE);
        price_alert_btn.setOnClickListener(this);
        news_alert_btn.setOnClickListener(this);
        builder.setView(choice_view);
        return builder.create();
    }

    /**
     * Posted so it runs after the current callback finishes. It rebuilds the task with a fresh
     * MainActivity and then ends the whole process with exit(0), so static state such as aniPos,
     * along with theme and language, is set up from scratch on the next start.
     */
    private void restartActivity() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ChangeLanguage.getContextForLanguage(MainActivity.this);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                TaskStackBuilder.create(getApplicationContext())
                        .addNextIntentWithParentStack(intent)
                        .startActivities();
                Runtime.getRuntime().exit(0);
            }
        });
    }

    /**
     * Portrait shows chart, favourite and news pages; landscape shows favourite and news, with the
     * chart in its own container. The adapter titles and the tab resources branch on
     * isEnglishLanguage in the same way, so tab and page counts agree. Each tab's tag holds its
     * custom view, and that view's tag holds its TabRes, which the listener uses to switch icon
     * and colour.
     */
    private void setupTabLayout() {
        if (isLandscapeMode) {
            mAdapter = getPagerAdapterLand();
        } else {
            mAdapter = getPagerAdapterPortrait();
        }
        if (isLandscapeMode) {
            mViewPager = (ViewPager) findViewById(R.id.viewpager_land);
        } else {
            mViewPager = (ViewPager) findViewById(R.id.viewpager_portrait);
        }
        TabLayout tabLayout = null;
        if (isLandscapeMode) {
            tabLayout = (TabLayout) findViewById(R.id.main_tabs_land);
        } else {
            tabLayout = (TabLayout) findViewById(R.id.main_tabs_portrait);
        }
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // A limit of 3 keeps every page alive, since there are at most three.
        mViewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets its selected icon and the accent colour for the theme. In
                // onTabUnselected, the tab gets its unselected icon with the secondary colour in
                // the light theme or white in the dark one.
                currentPosVP = tab.getPosition();
                System.out.println("currentPosVP: " + currentPosVP);
                mViewPager.setCurrentItem(currentPosVP);
                View v = (View) tab.getTag();
                TabRes tabRes = (TabRes) v.getTag();
                TextView textTab = (TextView) v
                        .findViewById(R.id.my_tab_title);
                ImageView iconCustomTab = (ImageView) v
                        .findViewById(R.id.my_tab_image);
                iconCustomTab.setImageResource(tabRes.getSelectedRes());

                if (MY_THEME == 0) {
                    textTab.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textColorSecondary));
                    textTab.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    iconCustomTab.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                } else {
                    textTab.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccentDK));
                    iconCustomTab.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccentDK));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = (View) tab.getTag();
                TabRes tabRes = (TabRes) v.getTag();
                TextView textTab = (TextView) v
                        .findViewById(R.id.my_tab_title);
                ImageView iconCustomTab = (ImageView) v
                        .findViewById(R.id.my_tab_image);
                iconCustomTab.setImageResource(tabRes.getUnSelectedRes());
                if (MY_THEME == 0) {
                    textTab.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.textColorSecondary));
                    iconCustomTab.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.textColorSecondary));
                } else {
                    textTab.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.white));
                    iconCustomTab.setColorFilter(ContextCompat.getColor(getBaseContext(), android.R.color.white));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        tabResList = getTabResList();
        if (isLandscapeMode) {
            tabResList = getTabResListTableLandscape();
        } else {
            tabResList = getTabResList();
        }
        // getTabView reads tabResList, so the list must be assigned before this loop.
        for (int i = 0, size = tabResList.size(); i < size; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customTab = getTabView(i);
            customTab.setTag(tabResList.get(i));
            tab.setCustomView(customTab);
            tab.setTag(customTab);
        }
        // The pager index is saved as a portrait index and shifted for landscape. Landscape pages
        // are (favourite, news) and portrait pages are (chart, favourite, news), because landscape
        // shows the chart in its own container. Favourite at 1 in portrait becomes 0 in
        // landscape; news at 1 in landscape is saved as 2.
        if (!firstTimeRun) {
            if (isLandscapeMode) {
                if (currentPosVP > 0) {
                    currentPosVP--;
                }
                mViewPager.setCurrentItem(currentPosVP);
            } else {
                mViewPager.setCurrentItem(currentPosVP);
            }
        }
        if (!isLandscapeMode) {
            return;
        }
        // The container exists only in some landscape layouts. An existing fragment found by tag
        // is reused, so recreation does not stack a second one.
        if (findViewById(R.id.chart_tabs_container_tablet_land) != null) {
            MainChartTabContentRecyclerViewFragment chartTabContentRecyclerViewFragment
                    = (MainChartTabContentRecyclerViewFragment) getSupportFragmentManager()
                    .findFragmentByTag("chart_single_tab");
            if (chartTabContentRecyclerViewFragment == null) {
                chartTabContentRecyclerViewFragment = new MainChartTabContentRecyclerViewFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chart_tabs_content_view_tablet_land, chartTabContentRecyclerViewFragment, "chart_single_tab").commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreate; the pager index is saved as a portrait index, and
        // setupTabLayout shifts it for landscape.
        outState.putInt(KEY_CURR_VP_POS, isLandscapeMode ? currentPosVP + 1 : currentPosVP);
        outState.putInt(KEY_CHART_POSITION, chartPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * The first tab is drawn selected, matching the pager's first page; later selection changes
     * are drawn by the tab listener.
     */
    private View getTabView(int position) {
        View cusTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textTab = (TextView) cusTabView.findViewById(R.id.my_tab_title);
        textTab.setText(tabResList.get(position).getTitle());
        ImageView iconCustomTab = (ImageView) cusTabView
                .findViewById(R.id.my_tab_image);
        if (position == 0)
            iconCustomTab.setImageResource(tabResList.get(position).getSelectedRes());
        else
            iconCustomTab.setImageResource(tabResList.get(position).getUnSelectedRes());

        if (position == 0) {
            if (MY_THEME == 0) {
                textTab.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                iconCustomTab.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                textTab.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDK));
                iconCustomTab.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDK));
            }
        } else {
            if (MY_THEME == 0) {
                textTab.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary));
                iconCustomTab.setColorFilter(ContextCompat.getColor(this, R.color.textColorSecondary));
            } else {
                textTab.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                iconCustomTab.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
            }
        }
        return cusTabView;
    }

    /**
     * Order must match getPagerAdapterPortrait: chart, favourite, then news for English only.
     */
    private List<TabRes> getTabResList() {
        List<TabRes> list = new ArrayList<TabRes>();
        TabRes chartTabRes = new TabRes();
        chartTabRes.setSelectedRes(R.drawable.ic_action_chart);
        chartTabRes.setUnSelectedRes(R.drawable.ic_action_chart_unselected);
        chartTabRes.setTitle(getResources().getString(R.string.chart));
        TabRes favoriteTabRes = new TabRes();
        favoriteTabRes.setSelectedRes(R.drawable.ic_action_star_outline);
        favoriteTabRes.setUnSelectedRes(R.drawable.ic_action_star_outline_unselected);
        favoriteTabRes.setTitle(getResources().getString(R.string.favorite));
        list.add(chartTabRes);
        list.add(favoriteTabRes);
        if (isEnglishLanguage()) {
            TabRes newsTabRes = new TabRes();
            newsTabRes.setSelectedRes(R.drawable.ic_action_news);
            newsTabRes.setUnSelectedRes(R.drawable.ic_action_news_unselected);
            newsTabRes.setTitle(getResources().getString(R.string.news_cap));
            list.add(newsTabRes);
        }
        return list;
    }

    /**
     * Landscape counterpart, matching getPagerAdapterLand: favourite, then news for English only.
     */
    private List<TabRes> getTabResListTableLandscape() {
        List<TabRes> list = new ArrayList<TabRes>();
        TabRes favoriteTabRes = new TabRes();
        favoriteTabRes.setSelectedRes(R.drawable.ic_action_star_outline);
        favoriteTabRes.setUnSelectedRes(R.drawable.ic_action_star_outline_unselected);
        favoriteTabRes.setTitle(getResources().getString(R.string.favorite));
        list.add(favoriteTabRes);
        if (isEnglishLanguage()) {
            TabRes newsTabRes = new TabRes();
            newsTabRes.setSelectedRes(R.drawable.ic_action_news);
            newsTabRes.setUnSelectedRes(R.drawable.ic_action_news_unselected);
            newsTabRes.setTitle(getResources().getString(R.string.news_cap));
            list.add(newsTabRes);
        }
        return list;
    }

    private MainCatalogAdapter getPagerAdapterPortrait() {
        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.chart));
        titles.add(getResources().getString(R.string.favorite));
        if (isEnglishLanguage()) {
            titles.add(getResources().getString(R.string.news));
        }
        // The second argument is 0 here and 1 in getPagerAdapterLand.
        return new MainCatalogAdapter(getSupportFragmentManager(), 0, titles);
    }

    /**
     * Reads the system row from the database on every call, so it follows the current language.
     */
    private boolean isEnglishLanguage() {
        return DbAdapter.getSingleInstance().fetchSystemObjectInfo().getLanguage() == 0;
    }

    /**
     * Adds one news alert for the device's currency on a fresh English launch, until the done flag
     * is set. The currency comes from the system locale; a locale for country SG gives SGD. If
     * alerts already exist, only the flag is set.
     */
    private void defaultNewsAlertCheck() {
        if (savedInstanceState != null)
            return;
        if (!isEnglishLanguage())
            return;
        boolean isAddedDefaultNewsBefore = NewsAlertUtils.isAddedNewBefore(PreferenceManager.getDefaultSharedPreferences(this));

        if (isAddedDefaultNewsBefore) return;


        if (!isAddedDefaultNewsBefore) {
            boolean isNewsAlertEmpty = DbAdapter.getSingleInstance().fetchNewsAlertList().isEmpty();
            if (isNewsAlertEmpty) {
                DBObject dboData = null;
                try {
                    // A locale with no country makes Currency.getInstance throw. That is caught,
                    // dboData stays null, and the method returns without setting the done flag, so
                    // it tries again on the next launch.
                    String currencyCode = Currency.getInstance(Resources.getSystem().getConfiguration().locale).getCurrencyCode();
                    dboData = DbAdapter.getSingleInstance().fetchSingleDboData(currencyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dboData == null) return;
                String countryCode = dboData.getCountryCode();
                if (countryCode == null) return;
                try {
                    NewsAlert defaultNewsAlert = NewsAlertUtils.generateDefaultNewsAlert(dboData.getCurrencyCode());
                    defaultNewsAlert.setLastNewsPubTime(0);
                    defaultNewsAlert.insert();
                    String currencyCode = defaultNewsAlert.getCurrencyCode();
                    int alertId = DbAdapter.getSingleInstance().fetchNewsAlert(currencyCode).getId();
                    proceedAddingNewsAlert(defaultNewsAlert, alertId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            NewsAlertUtils.setAddedNewsBefore(PreferenceManager.getDefaultSharedPreferences(this), true);
        }
    }

    private MainCatalogAdapter getPagerAdapterLand() {
        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.favorite));
        if (isEnglishLanguage()) {
            titles.add(getResources().getString(R.string.news_cap));
        }
        return new MainCatalogAdapter(getSupportFragmentManager(), 1, titles);
    }

    /**
     * Resumes the ad views paused in onPause, and sets key_chart_onclick to true in preferences
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sp.edit().putBoolean("key_chart_onclick", true).commit();
        if (ad != null) {
            ad.resume();
        }

        if (nativeAdsView != null) {
            nativeAdsView.resume();
        }
    }

    /**
     * Loads an interstitial and keeps it in interstitialAd when loading succeeds; a failed load
     * leaves the field as it was.
     */
    private void initializeGoogleExitInterstitial() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                super.onAdLoaded(adManagerInterstitialAd);
                interstitialAd = adManagerInterstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Shows the already loaded interstitial, if there is one; it starts no load.
     */
    private void requestNewInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Creates and loads the interstitial wrapper; its listener callbacks do nothing.
     */
    private void initializeFacebookExitInterstitial() {
        facebookInterstialAd = new FacebookInterstialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookInterstialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstialAd.load();
    }

    /**
     * MyReceiver listens for the MAIN action; onDestroy unregisters it.
     */
    private void setUpBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MAIN");
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Checks connectivity first; without it only a toast is shown.
     */
    private void instantUpdate() {
        if (hasInternetConnection()) {
            InstantUpdate updateInstant = new InstantUpdate(this, true);
            updateInstant.execute();
        } else {
            noInternetToast();
        }
    }

    /**
     * These public accessors return the view references found in initUI.
     */
    public TextView getTvSingleExchangeResult_F() {
        return tvSingleExchangeResult_F;
    }

    public void setTvSingleExchangeResult_F(TextView tvSingleExchangeResult_F) {
        this.tvSingleExchangeResult_F = tvSingleExchangeResult_F;
    }

    public TextView getTvSingleExchangeResult_T() {
        return tvSingleExchangeResult_T;
    }

    public void setTvSingleExchangeResult_T(TextView tvSingleExchangeResult_T) {
        this.tvSingleExchangeResult_T = tvSingleExchangeResult_T;
    }

    /**
     * Adds the long-pressed slot's currency to favourites. Returning true consumes the event, so
     * the short click that opens the currency search does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.layout_currency_from) {
            String full_name1 = cv.getCurrencyName_F();
            AddToFavoriteList.add(this, cv.getCurrencyCode_F(), full_name1);
        } else if (v.getId() == R.id.layout_currency_to) {
            String full_name2 = cv.getCurrencyName_T();
            AddToFavoriteList.add(this, cv.getCurrencyCode_T(), full_name2);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        // Refresh calls update with true. The add-alert chooser is built once and then reused.
        switch (itemId) {
            case R.id.item_refresh:
                mVolleyReqManager.update(true);
                break;
            case R.id.item_add_alert:
                if (menuAddAlert == null) {
                    menuAddAlert = createMenuAddAlertDialog();
                }
                menuAddAlert.show();
                break;
        }

        return true;
    }

    /**
     * Unregisters the receiver, saves the current pair, detaches the text watchers, stops the
     * upgrade rotation and the request queue, then releases the ad views. super.onDestroy is
     * called from inside each named provider branch of the last switch, after the interstitial
     * wrapper is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        saveLastValue();
        etCurrencyAmount_F.removeTextChangedListener(mTextWatcherTo);
        etCurrencyAmount_T.removeTextChangedListener(mTextWatcherFrom);
        if (mRunnable != null) mHandler.removeCallbacks(mRunnable);
        // Stops the dispatcher threads of the request queue made in onCreate.
        requestQueue.stop();
        if (ad != null) {
            ad.destroy();
        }
        if (nativeAdsView != null) {
            nativeAdsView.destroy();
        }

        Constants.ADS_PROVIDER ads_provider = Constants.getAdsProvider();
        switch (ads_provider) {
            case ADMOB:
                if (ad != null) {
                    ad.destroy();
                }
                break;
            case FB:
                if (ad != null) {
                    ad.destroy();
                }
                break;
            default:
                break;
        }

        switch (ads_provider) {
            case ADMOB:
                if (facebookInterstialAd != null) {
                    facebookInterstialAd.destroy();
                }
                super.onDestroy();
                break;
            case FB:
                if (facebookInterstialAd != null) {
                    facebookInterstialAd.destroy();
                    super.onDestroy();
                } else {
                    super.onDestroy();
                }
                break;
            case HEYZAP:
                if (facebookInterstialAd != null) {
                    facebookInterstialAd.destroy();
                    super.onDestroy();
                } else {
                    super.onDestroy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Persists the current pair so the next launch opens on it, and resets isReverse.
     */
    private void saveLastValue() {
        sp.edit().putString("sp_key_currency_code_from", cv.getCurrencyCode_F()).commit();
        sp.edit().putString("sp_key_currency_code_to", cv.getCurrencyCode_T()).commit();
        ivFlag_F.clearAnimation();
        ivFlag_F.clearAnimation();
        isReverse = false;
    }

    /**
     * In landscape the drawer toggle is tied to the main toolbar and the second toolbar is hidden.
     * In portrait the activity title is cleared and the toggle is tied to the second toolbar,
     * which shows the app name.
     */
    private void initToolbarAndNavDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        if (isLandscapeMode) {
            toolbar2.setVisibility(View.GONE);
            setSupportActionBar(toolbar);
        } else {
            this.setTitle("");
            toolbar2.setTitle(getResources().getString(R.string.app_name));
            setSupportActionBar(toolbar);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        if (isLandscapeMode) {
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } else {
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar2,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer opens by itself until KEY_HAS_NAV_LEAN is stored as true.
        if (!sp.getBoolean(KEY_HAS_NAV_LEAN, false)) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
            drawer.openDrawer(Gravity.START);
            sp.edit().putBoolean(KEY_HAS_NAV_LEAN, true).commit();
        }
        // The upgrade header is appended as the navigation view's last child, below a disabled
        // placeholder menu item, and its text switcher starts rotating through mRunnable.
        navigationView.getMenu().findItem(R.id.action_upgrade_place_holder).setEnabled(false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.upgrade_view, null);
        vNavUpgrade = headerView.findViewById(R.id.view_sell_upgrade);
        vNavUpgrade.setOnClickListener(this);
        tvUpgrade = (TextSwitcher) headerView.findViewById(R.id.tv_upgrade);
        // The factory supplies the two text views the switcher alternates between, each with white
        // 14 sp text.
        tvUpgrade.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getApplicationContext());
                textView.setTextSize(14);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textView.setText("");
                textView.setTypeface(Typeface.DEFAULT);
                return textView;
            }
        });

        Animation animOut = AnimationUtils.loadAnimation(this, R.anim.custom_slide_out_left);
        Animation animIn = AnimationUtils.loadAnimation(this, R.anim.custom_slide_in_right);
        tvUpgrade.setOutAnimation(animOut);
        tvUpgrade.setInAnimation(animIn);
        ImageView ivUpdate = (ImageView) headerView.findViewById(R.id.iv_update_remove_ads);
        ivUpdate.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        navigationView.addView(headerView, navigationView.getChildCount());
        mHandler.post(mRunnable);
    }

    private void initUI() {
        initToolbarAndNavDrawer();
        ivSwapCurrency = (ImageView) findViewById(R.id.iv_swap_currency);
        View layoutExchange = findViewById(R.id.layout_swap_exchange);
        ivUpdateExchangeRate = (ImageView) findViewById(R.id.iv_update_exchange_rate);
        View layoutUpdateExchagneRate = findViewById(R.id.iv_update_exchange_rate_action);
        ivFlag_F = (ImageView) findViewById(R.id.iv_flag_from);
        ivFlag_T = (ImageView) findViewById(R.id.iv_flag_to);
        tvCurrencyName_F = (TextView) findViewById(R.id.tv_currency_name_from);
        tvCurrencyName_T = (TextView) findViewById(R.id.tv_currency_name_to);
        tvDate = (TextView) findViewById(R.id.tv_date_format);
        tvTime = (TextView) findViewById(R.id.tv_time_format);
        tvSingleExchangeResult_F = (TextView) findViewById(R.id.tv_one_from);
        tvSingleExchangeResult_T = (TextView) findViewById(R.id.tv_one_to);
        etCurrencyAmount_F = (EditText) findViewById(R.id.et_currency_amount_from);
        etCurrencyAmount_F.setOnClickListener(this);
        etCurrencyAmount_T = (EditText) findViewById(R.id.et_currency_amount_to);
        etCurrencyAmount_T.setOnClickListener(this);
        View etCurrencyAmount_T_ActionView = findViewById(R.id.et_currency_amount_to_action);
        layoutCurrency_F = findViewById(R.id.layout_currency_from);
        layoutCurrency_T = findViewById(R.id.layout_currency_to);
        layoutExchange.setOnClickListener(this);
        ivUpdateExchangeRate.setOnClickListener(this);
        layoutUpdateExchagneRate.setOnClickListener(this);
        layoutCurrency_F.setOnClickListener(this);
        layoutCurrency_T.setOnClickListener(this);
        layoutCurrency_F.setOnLongClickListener(this);
        layoutCurrency_T.setOnLongClickListener(this);
        // The watcher names cross over. mTextWatcherTo sits on the from field and converts
        // from-to-to, while mTextWatcherFrom sits on the to field and converts to-to-from.
        mTextWatcherFrom = new MyCustomTextWatcher();
        mTextWatcherTo = new MyCustomTextWatcherTo();
        View layoutFrom = findViewById(R.id.layout_currency_from_box);
        View layoutTo = findViewById(R.id.layout_currency_to_box);
        etCurrencyAmount_F.addTextChangedListener(mTextWatcherTo);
        etCurrencyAmount_T.addTextChangedListener(mTextWatcherFrom);
        // Theme 0 tints the two icons with the accent colour. Theme 1 uses dark borders, black
        // text and the dark control colour.
        if (MY_THEME == 0) {
            ivSwapCurrency.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            ivUpdateExchangeRate.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        }
        if (MY_THEME == 1) {
            tvCurrencyName_F.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
            tvCurrencyName_T.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
            etCurrencyAmount_F.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
            etCurrencyAmount_T.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
            layoutFrom.setBackgroundResource(R.drawable.edit_text_border_dark);
            layoutTo.setBackgroundResource(R.drawable.edit_text_border_dark);
            etCurrencyAmount_F.setBackgroundResource(R.drawable.edit_text_border_dark);
            etCurrencyAmount_T.setBackgroundResource(R.drawable.edit_text_border_dark);
            ivSwapCurrency.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.custom_toolbar_control_color_dark));
            ivUpdateExchangeRate.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.custom_toolbar_control_color_dark));
        }
        // setupTabLayout runs before initAdsViews, and onMeasureViews comes last, after the flags
        // have been found above.
        setupTabLayout();
        initAdsViews();
        onMeasureViews();
    }

    /**
     * Tapping an amount field opens the calculator dialog for that field. Tapping a currency slot
     * opens the search screen with that slot's request code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_sell_upgrade:
                showDialogRemoveAds();
                break;
            case R.id.layout_swap_exchange:
                swapCurrency();
                break;
            case R.id.iv_update_exchange_rate_action:
                mVolleyReqManager.update(true);
                break;
            case R.id.action_add_news_alert:
                showAlertDialogNews();
                break;
            case R.id.action_add_price_alert:
                onMenuItemAddPriceAlert();
                break;
            case R.id.et_currency_amount_from:
                showDialogEditAmount_F();
                break;
            case R.id.et_currency_amount_to:
                showDialogEditAmount_T();
                break;
            case R.id.layout_currency_from:
                getCurrencyType(requestCode_F);
                break;
            case R.id.layout_currency_to:
                getCurrencyType(requestCode_T);
                break;
            default:
                break;
        }
    }

    /**
     * When the price alert limit is reached, the chooser is closed and the remove-ads dialog is
     * shown instead of the editor.
     */
    private void onMenuItemAddPriceAlert() {
        final boolean isLimit = new PriceAlertLimitationHelper(this).isLimit();
        if (isLimit) {
            if (menuAddAlert != null && menuAddAlert.isShowing()) menuAddAlert.dismiss();
            showDialogRemoveAds();
            return;
        }
        showDialogAddPriceAlert();
    }

    private void showDialogAddPriceAlert() {
        PriceAlert defaultPriceAlert = getDefaultPriceAlert();
        dialogPriceAlertEdit.updateDialog(defaultPriceAlert, true);
        dialogPriceAlertEdit.showDialog();
    }

    private PriceAlert getDefaultPriceAlert() {
        PriceAlert priceAlert = new PriceAlert();
        String currencyCodeFrom = cv.getCurrencyCode_F();
        String currencyCodeTo = cv.getCurrencyCode_T();
        priceAlert.setCurrencyCodeFrom(currencyCodeFrom);
        priceAlert.setCurrencyCodeTo(currencyCodeTo);
        String formattedRate = cv.getCalculatedRate();
        double currentRate = dialogPriceAlertEdit.toDoubleValue(formattedRate);
        priceAlert.setUpperTargetPrice(currentRate);
        priceAlert.setLowerTargetPrice(currentRate);
        priceAlert.setIsActivateUpperPrice(true);
        priceAlert.setIsActivateLowerPrice(true);
        priceAlert.setIsServiceOn(true);
        priceAlert.setUuid(generateUUID());
        return priceAlert;
    }

    private String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Marks the to field as the source before building the dialog, because both the calculator and
     * the text watchers read these flags. A new dialog is built on each tap.
     */
    private void showDialogEditAmount_T() {
        isLeftEditTextClicked = false;
        isRightEditTextClicked = true;
        isCalForAmountFrom = false;
        isCalForAmountTo = true;
        mDialog = onCreateDialog();
        mDialog.show();
    }

    /**
     * Same as showDialogEditAmount_T, but for the from field.
     */
    private void showDialogEditAmount_F() {
        isLeftEditTextClicked = true;
        isRightEditTextClicked = false;
        isCalForAmountFrom = true;
        isCalForAmountTo = false;
        mDialog = onCreateDialog();
        mDialog.show();
    }

    private void getCurrencyType(int my_requestCode) {
        Intent intent = new Intent(this, SearchCurrencyActivity.class);
        startActivityForResult(intent, my_requestCode);
    }

    /**
     * Search results set the from or to currency, persist it, and refresh the views, favourites
     * and chart. A cancel only refreshes favourites.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_F) {
            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        final String currencyCode_F = extras
                                .getString("key_currency_code");
                        cv.setCurrencyCode_F(currencyCode_F);
                        sp.edit().putString("sp_key_currency_code_from", currencyCode_F).commit();
                        // A failing update is printed, and the broadcasts still go out.
                        try {
                            update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intentC = new Intent(
                                "com.obbemex.currencyexchange.FavoriteList.Refresh");
                        sendBroadcast(intentC);
                        updateChartView();
                    }
                    break;
                case RESULT_CANCELED:
                    Intent intent = new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh");
                    sendBroadcast(intent);
                    break;
            }
        }
        if (requestCode == requestCode_T) {
            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        final String currencyCode_T = extras
                                .getString("key_currency_code");
                        cv.setCurrencyCode_T(currencyCode_T);
                        sp.edit().putString("sp_key_currency_code_to", currencyCode_T).commit();
                        try {
                            update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intentC = new Intent(
                                "com.obbemex.currencyexchange.FavoriteList.Refresh");
                        sendBroadcast(intentC);
                        updateChartView();
                    }
                    break;
                case RESULT_CANCELED:
                    Intent intent = new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh");
                    sendBroadcast(intent);
                    break;
            }
        }
        // RESULT_OK from settings restarts the whole app so language and theme take effect.
        if (requestCode == requestCode_CHANGE_LANGUAGE) {
            switch (resultCode) {
                case RESULT_OK:
                    restartActivity();
                    break;
            }
        }
        if (requestCode == REQ_CURRENCY_CODE_NEWS && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String currencyCode = bundle.getString("key_currency_code");
                String currencyFullName = bundle.getString("key_currency_full_name");
                mNewsAlertDialog.onChangeCurrency(currencyCode, currencyFullName);
            }
        }
        // Codes 1001 and 1002 arrive through searchCurrencyCodePriceAlert; they set the price
        // alert dialog's from and to currency respectively.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String currencyCode = bundle.getString("key_currency_code");
                    dialogPriceAlertEdit.onChangeCurrencyCodeFrom(currencyCode);
                }
            }
            if (requestCode == 1002) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String currencyCode = bundle.getString("key_currency_code");
                    dialogPriceAlertEdit.onChangeCurrencyCodeTo(currencyCode);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void swapCurrency() {
        updateSwaps();
        updateSpecifiedAds();
    }

    /**
     * Recomputes the chart image names for the current pair, then broadcasts both the action for
     * the selected period and the generic update_chart action.
     */
    private void updateChartView() {
        chartSettingChanges();
        Intent intent = new Intent(BroadcastUtils.getAction(chartPosition));
        sendBroadcast(intent);
        intent = new Intent("update_chart");
        sendBroadcast(intent);
    }

    private void addRequestQueue(ImageRequest req) {
        requestQueue.add(req);
    }

    /**
     * Marks all six period progress flags true, then names each chart image by the pair code
     * followed by a period suffix from Constants.TIME_PERIODS. For EUR to USD, the first name is
     * "EURUSD" plus the first suffix. TIME_PERIODS needs at least six entries, in the 1d, 5d, 1m,
     * 3m, 1y, 5y order the setters below assume; cv.editPrefs then stores them.
     */
    private void chartSettingChanges() {
        sp.edit().putBoolean("sp_key_progress_bar_1d", true).commit();
        sp.edit().putBoolean("sp_key_progress_bar_5d", true).commit();
        sp.edit().putBoolean("sp_key_progress_bar_1m", true).commit();
        sp.edit().putBoolean("sp_key_progress_bar_3M", true).commit();
        sp.edit().putBoolean("sp_key_progress_bar_1y", true).commit();
        sp.edit().putBoolean("sp_key_progress_bar_5y", true).commit();

        String Currency1, Currency2, sName1d, sName5d, sName1m, sName3m, sName1y, sName5y;
        Currency1 = cv.getCurrencyCode_F();
        Currency2 = cv.getCurrencyCode_T();
        String symbolPair = Currency1 + Currency2;
        String[] timePeriods = Constants.TIME_PERIODS;
        List<String> imgNameListInner = new ArrayList<String>();
        int timePeriodsLength = timePeriods.length;
        for (int i = 0; i < timePeriodsLength; i++) {
            imgNameListInner.add(symbolPair + timePeriods[i]);
        }
        sName1d = imgNameListInner.get(0);
        sName5d = imgNameListInner.get(1);
        sName1m = imgNameListInner.get(2);
        sName3m = imgNameListInner.get(3);
        sName1y = imgNameListInner.get(4);
        sName5y = imgNameListInner.get(5);
        cv.setName1d(sName1d);
        cv.setName5d(sName5d);
        cv.setName1m(sName1m);
        cv.setName3m(sName3m);
        cv.setName1y(sName1y);
        cv.setName5y(sName5y);
        cv.editPrefs();
    }

    /**
     * Every item, known or not, closes the drawer afterwards.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        switch (menuItemId) {
            case R.id.action_more_settings:
                startSettingActivity();
                break;
            case R.id.action_price_alert:
                onClickStartPriceAlertActivity();
                break;
            case R.id.action_news_alert:
                intentNewsAlert();
                break;
            case R.id.action_set_theme:
                showDialogSetTheme();
                break;
            case R.id.action_remove_ads:
                showDialogRemoveAds();
                break;
            default:
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    private void onClickStartPriceAlertActivity() {
        startPriceAlertActivity();
    }

    /**
     * The name views hold the code text that update() also uses for flag names, so their text goes
     * out as code_from and code_to. The target is the current rate formatted by
     * MyUtils.numberOfDecimals.
     */
    private void startPriceAlertActivity() {
        String rate = MyUtils.numberOfDecimals(cv.getRate());
        String codeFrom = tvCurrencyName_F.getText().toString();
        String codeTo = tvCurrencyName_T.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("code_from", codeFrom);
        bundle.putString("code_to", codeTo);
        bundle.putString("target_price", rate);
        Intent intent = new Intent(this, PriceAlertActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFollow() {
        FacebookLinkDialog.follow(this, FACEBOOK_URL, REQUEST_CODE);
    }

    @Override
    public void onLater() {
    }

    /**
     * Chart code sets and reads chartPosition through this pair, and onSaveInstanceState keeps the
     * value across recreation.
     */
    @Override
    public void setChartPosition(int pos) {
        chartPosition = pos;
    }

    @Override
    public int getChartPosition() {
        return chartPosition;
    }

    @Override
    public boolean isLightTheme() {
        return MY_THEME == 0;
    }

    /**
     * Joins the two codes, so EUR and USD give "EURUSD", the same form chartSettingChanges builds.
     */
    @Override
    public String getSymbolPair() {
        return cv.getCurrencyCode_F() + cv.getCurrencyCode_T();
    }

    /**
     * On the MAIN action it refreshes all views, refreshes the chart on a later main-thread turn
     * when the extra asks for it, and then signals the favourite list. A failing update is
     * printed, and the rest still runs.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.MAIN")) {
                try {
                    update();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isToUpdateChart = bundle.getBoolean("com.obbemex.currencyexchange.key_is_update_chart");
                    if (isToUpdateChart) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateChartView();
                            }
                        });
                    }
                }
                updateFavoriteList();
            }
        }
    }

    /**
     * Stores the from-side amount under sp_key_currency_amount_f, then broadcasts the favourite
     * refresh. Both watchers pass the from amount, and an emptied field stores "1".
     */
    private void refreshFavoriteList(String currencyAmountF) {
        sp.edit().putString("sp_key_currency_amount_f", currencyAmountF).commit();
        Intent intent = new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh");
        sendBroadcast(intent);
    }

    private MyCustomTextWatcher mTextWatcherFrom;
    private MyCustomTextWatcherTo mTextWatcherTo;

    /**
     * Detach and attach always act on both fields as a pair; update() and swaps wrap their writes
     * between them.
     */
    private void removeTextOnChangedListener() {
        etCurrencyAmount_F.removeTextChangedListener(mTextWatcherTo);
        etCurrencyAmount_T.removeTextChangedListener(mTextWatcherFrom);
    }

    private void addTextOnChangedListener() {
        etCurrencyAmount_F.addTextChangedListener(mTextWatcherTo);
        etCurrencyAmount_T.addTextChangedListener(mTextWatcherFrom);
    }

    /**
     * Attached to the to field. beforeTextChanged detaches the from field's watcher so that
     * writing the converted amount there does not convert back, and afterTextChanged reattaches
     * it.
     */
    public class MyCustomTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Conversion runs only when the to field opened the calculator last. For example,
            // "12,5" becomes 12.5, which sets cv's to amount, and the from field receives
            // cv.getCalculatedRateTo(). Unparseable text converts as 0, and an empty field empties
            // the from field.
            if (s.length() > 0) {
                if (isRightEditTextClicked) {
                    String mRateC = s.toString();
                    if (mRateC.contains(",")) {
                        mRateC = mRateC.replace(",", ".");
                    }
                    double Rate_Convert = 0D;
                    try {
                        Rate_Convert = Double.valueOf(mRateC);
                    } catch (NumberFormatException ex) {

                    }
                    cv.setAmount_double_T(Rate_Convert);
                    String temp = cv.getCalculatedRateTo();
                    etCurrencyAmount_F.setText(temp);
                    etCurrencyAmount_F.setSelection(etCurrencyAmount_F.length());
                    etCurrencyAmount_F.setSelectAllOnFocus(true);
                    refreshFavoriteList(temp);
                }
            } else {
                refreshFavoriteList("1");
                etCurrencyAmount_F.setText("");
            }
            etCurrencyAmount_F.addTextChangedListener(mTextWatcherTo);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            etCurrencyAmount_F.removeTextChangedListener(mTextWatcherTo);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * Mirror of MyCustomTextWatcher for the from field, active when the from field opened the
     * calculator last. Unparseable text converts as 0, and "0" is stored as the favourites amount;
     * otherwise the typed text is stored with its comma kept.
     */
    public class MyCustomTextWatcherTo implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                double Rate_F = 0D;
                if (isLeftEditTextClicked) {
                    String mRateC = s.toString();
                    String amount = mRateC;
                    if (mRateC.contains(",")) {
                        mRateC = mRateC.replace(",", ".");
                    }
                    try {
                        Rate_F = Double.valueOf(mRateC);
                    } catch (NumberFormatException ex) {
                        amount = "0";
                    }
                    cv.setAmount_double_F(Rate_F);
                    String temp = cv.getCalculatedRate();
                    etCurrencyAmount_T.setText(temp);
                    etCurrencyAmount_T.setSelection(etCurrencyAmount_T.length());
                    etCurrencyAmount_T.setSelectAllOnFocus(true);
                    refreshFavoriteList(amount);
                }
            } else {
                refreshFavoriteList("1");
                etCurrencyAmount_T.setText("");
            }
            etCurrencyAmount_T.addTextChangedListener(mTextWatcherFrom);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            etCurrencyAmount_T.removeTextChangedListener(mTextWatcherFrom);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    private boolean hasInternetConnection() {
        return NetworkConnectivity.hasNetworkConnection(this);
    }

    private void noInternetToast() {
        Toast.makeText(this,
                getResources().getString(R.string.no_internet_connection),
                Toast.LENGTH_SHORT).show();
    }

    public TextView getTvCurrencyFrom() {
        return tvCurrencyName_F;
    }

    public TextView getTvCurrencyTo() {
        return tvCurrencyName_T;
    }

    public ImageView getIvFlagFrom() {
        return ivFlag_F;
    }

    public ImageView getIvFlagTo() {
        return ivFlag_T;
    }

    public EditText getEtCurrencyAmountFrom() {
        return etCurrencyAmount_F;
    }

    public EditText getEtCurrencyAmountTo() {
        return etCurrencyAmount_T;
    }

    public TextView getTvDate() {
        return tvDate;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    /**
     * Detaches the watchers before writing both amount fields and reattaches them afterwards, so
     * neither write converts into the other. Flag drawables are found by name, so code EUR gives
     * "flag_eur", and getIdentifier returns 0 when no such drawable exists. The images go crossed
     * while isReverse is true, because the flag views are then drawn in each other's place.
     */
    private void update() {
        animateSyncImageView();
        removeTextOnChangedListener();
        DataSet dataSet = cv.getDataSet();
        String flagNameFrom = "flag_"
                + dataSet.getCurrencyName_F().toLowerCase(Locale.US);
        String flagNameTo = "flag_" + dataSet.getCurrencyName_T().toLowerCase(Locale.US);
        int id_from = getResources().getIdentifier(flagNameFrom, "drawable",
                getPackageName());
        int id_to = getResources().getIdentifier(flagNameTo, "drawable",
                getPackageName());
        String fullName_F = dataSet.getCurrencyName_F();
        String fullName_T = dataSet.getCurrencyName_T();
        tvCurrencyName_F.setText(dataSet.getCurrencyName_F());
        tvCurrencyName_T.setText(dataSet.getCurrencyName_T());
        if (isReverse == false) {
            ivFlag_F.setImageResource(id_from);
            ivFlag_T.setImageResource(id_to);
        } else {
            ivFlag_F.setImageResource(id_to);
            ivFlag_T.setImageResource(id_from);
        }
        String detail_F = dataSet.getSingleExchangeResult_F();
        String detail_T = dataSet.getSingleExchangeResult_T();
        Log.d("detail", "detail_F" + detail_F);
        Log.d("detail", "detail_T" + detail_T);
        tvSingleExchangeResult_F.setText(detail_F);
        tvSingleExchangeResult_T.setText(detail_T);
        etCurrencyAmount_F.setText(dataSet.getAmount_String_F());
        etCurrencyAmount_F.setSelection(etCurrencyAmount_F.length());
        etCurrencyAmount_T.setText(dataSet.getAmount_String_T());
        etCurrencyAmount_T.setSelection(etCurrencyAmount_T.length());
        tvDate.setText(dataSet.getDate());
        tvTime.setText(dataSet.getTime());
        addTextOnChangedListener();
        updateFavoriteList();
        updateChartView();
        updateNews();
        updateSpecifiedAds();
    }

    /**
     * Ignores taps during an animation. From Honeycomb, the views are filled when the animation
     * ends; before it, they are written at once and the watchers are reattached here.
     */
    private void updateSwaps() {
        if (isAnimating) {
            return;
        }
        removeTextOnChangedListener();
        // The animation listeners read dataSwap later, so it is set before the animation starts.
        dataSwap = cv.getDataSetAfterSwap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isAnimating) {
                return;
            }
            showAnimationSwap();
        } else {
            String flagNameFrom = "flag_"
                    + dataSwap.getCurrencyName_F().toLowerCase(Locale.US);
            String flagNameTo = "flag_"
                    + dataSwap.getCurrencyName_T().toLowerCase(Locale.US);
            int id_from = getResources().getIdentifier(flagNameFrom,
                    "drawable", getPackageName());
            int id_to = getResources().getIdentifier(flagNameTo, "drawable",
                    getPackageName());
            tvCurrencyName_F.setText(dataSwap.getCurrencyName_F());
            tvCurrencyName_T.setText(dataSwap.getCurrencyName_T());
            ivFlag_F.setImageResource(id_from);
            ivFlag_T.setImageResource(id_to);
            tvSingleExchangeResult_F
                    .setText(dataSwap.getSingleExchangeResult_F());
            tvSingleExchangeResult_T
                    .setText(dataSwap.getSingleExchangeResult_T());
            etCurrencyAmount_F.setText(dataSwap.getAmount_String_F());
            etCurrencyAmount_F.setSelection(etCurrencyAmount_F.length());
            etCurrencyAmount_T.setText(dataSwap.getAmount_String_T());
            etCurrencyAmount_T.setSelection(etCurrencyAmount_T.length());
            tvDate.setText(dataSwap.getDate());
            tvTime.setText(dataSwap.getTime());
            addTextOnChangedListener();
            Intent intentC = new Intent("com.obbemex.currencyexchange.FavoriteList.Refresh");
            sendBroadcast(intentC);
            updateChartView();
        }
    }

    /**
     * Persists the current pair before broadcasting, so any receiver that reads these keys sees
     * the new pair.
     */
    private void updateNews() {
        sp.edit().putString("sp_key_currency_code_from", cv.getCurrencyCode_F()).commit();
        sp.edit().putString("sp_key_currency_code_to", cv.getCurrencyCode_T()).commit();
        Intent intent = new Intent("com.obbemex.currencyexchange.NEWS_RECEIVER");
        sendBroadcast(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sent through the application context.
     */
    private void updateFavoriteList() {
        Intent intent = new Intent(
                "com.obbemex.currencyexchange.FavoriteList.Refresh");
        this.getApplicationContext().sendBroadcast(intent);

    }

    /**
     * Pauses the ad views that onResume resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) {
            ad.pause();
        }

        if (nativeAdsView != null) {
            nativeAdsView.pause();
        }
    }

    /**
     * The display is neither focusable nor shows a cursor, so input comes only from the buttons.
     * It starts with the chosen field's amount as mTempResult. An operator with nothing typed or
     * nothing pending takes the display as the left operand; otherwise it evaluates the pending
     * step first, so 2 + 3 + shows 5. For example, amount 10, then +, 5, = gives calculate("+",
     * "5", "10") = 15.
     */
    public Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View cal_view = getLayoutInflater().inflate(R.layout.calculator, null);
        mCalcDisplay = (EditText) cal_view.findViewById(R.id.et_cal_display);
        mCalcDisplay.setFocusable(false);
        if (MY_THEME == 1) {
            mCalcDisplay.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary));
            mCalcDisplay.setBackgroundResource(R.drawable.edit_text_border_dark);
        } else {
            mCalcDisplay.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary));
        }
        String amount = "";
        if (isCalForAmountFrom) {
            amount = etCurrencyAmount_F.getText().toString().trim();
        } else if (isCalForAmountTo) {
            amount = etCurrencyAmount_T.getText().toString().trim();
        }
        mCalcDisplay.setText(amount);
        mCalcDisplay.setCursorVisible(false);
        builder.setView(cal_view);
        mTempResult = mCalcDisplay.getText().toString();
        mLastInput = "";
        mLastOp = "";
        mMemory = "0";
        TextView btn_MR = (TextView) cal_view.findViewById(R.id.btn_mr);
        btn_MR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // MR makes the stored value the current input, while M+ stores the display text as
                // it stands.
                mLastInput = mMemory;
                mCalcDisplay.setText(mMemory);
            }
        });
        TextView btn_MPLUS = (TextView) cal_view.findViewById(R.id.btn_mplus);
        btn_MPLUS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMemory = mCalcDisplay.getText().toString().trim();
            }
        });
        TextView btn_DOT = (TextView) cal_view.findViewById(R.id.btn_dot);

        TextView btn_EQUAL = (TextView) cal_view.findViewById(R.id.btn_equal);
        btn_EQUAL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Equal with no pending operator does nothing. With no new input, it reuses the
                // left operand, so 4 x = gives 16.
                if (mLastOp.equals("")) {
                    return;
                }
                if (mLastInput.equals("")) {
                    mLastInput = mTempResult;
                }
                handleEqual();
            }
        });

        TextView btn_PLUS = (TextView) cal_view.findViewById(R.id.btn_plus);
        btn_PLUS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mLastInput.equals("") || mLastOp.equals("")) {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                } else {
                    handleEqual();
                }
                mLastOp = "+";
            }
        });
        TextView btn_MINUS = (TextView) cal_view.findViewById(R.id.btn_minus);
        btn_MINUS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mLastInput.equals("") || mLastOp.equals("")) {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                } else {
                    handleEqual();
                }
                mLastOp = "-";
            }
        });
        TextView btn_MULTIPLY = (TextView) cal_view
                .findViewById(R.id.btn_multiply);
        btn_MULTIPLY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mLastInput.equals("") || mLastOp.equals("")) {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                } else {
                    handleEqual();
                }
                mLastOp = "x";
            }
        });
        TextView btn_DIVIDE = (TextView) cal_view.findViewById(R.id.btn_divide);
        btn_DIVIDE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mLastInput.equals("") || mLastOp.equals("")) {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                } else {
                    handleEqual();
                }
                mLastOp = "/";
            }
        });
        // The decimal key shows the separator the number formatter produces for 0.001 in the
        // current locale, either a comma or a point.
        if (MyUtils.convertNumberOfString(0.001, 3).contains(",")) {
            btn_DOT.setText(",");
        } else {
            btn_DOT.setText(".");
        }
        btn_DOT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only one separator is allowed per input.
                if (mLastInput.contains(",") || mLastInput.contains(".")) return;
                if (MyUtils.numberOfDecimals(0.001).contains(",")) {
                    mLastInput += ",";
                } else {
                    mLastInput += ".";
                }
                mCalcDisplay.setText(mLastInput);
            }
        });
        TextView btn_1 = (TextView) cal_view.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("1");
            }
        });
        TextView btn_2 = (TextView) cal_view.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("2");
            }
        });
        TextView btn_3 = (TextView) cal_view.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("3");
            }
        });
        TextView btn_4 = (TextView) cal_view.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("4");
            }
        });
        TextView btn_5 = (TextView) cal_view.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("5");
            }
        });
        TextView btn_6 = (TextView) cal_view.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("6");
            }
        });
        TextView btn_7 = (TextView) cal_view.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("7");
            }
        });
        TextView btn_8 = (TextView) cal_view.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("8");
            }
        });
        TextView btn_9 = (TextView) cal_view.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("9");
            }
        });
        TextView btn_0 = (TextView) cal_view.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleNumber("0");
            }
        });

        final TextView btn_PERCENT = (TextView) cal_view
                .findViewById(R.id.btn_percent);
        btn_PERCENT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handlePercent();
            }
        });

        // Clear resets the accumulator and the input to "0" and drops the pending operator.
        TextView btn_CLEAR = (TextView) cal_view.findViewById(R.id.btn_clearall);
        btn_CLEAR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTempResult = "0";
                mLastInput = "0";
                mLastOp = "";

                mCalcDisplay.setText(mLastInput);
            }
        });

        // A comma becomes a point, unparseable text becomes 0, and the value is formatted with the
        // user's number of decimals before going into the chosen field. Writing the field fires
        // its watcher, which converts the other field, because the click flags were set before the
        // dialog opened.
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        animateSyncImageView();
                        String result_String = mCalcDisplay.getText().toString();
                        if (result_String.contains(",")) {
                            result_String = result_String.replace(",", ".");
                        }
                        double result_Double = 0D;
                        try {
                            result_Double = Double.valueOf(result_String);
                        } catch (NumberFormatException e) {

                        }
                        String result = MyUtils.convertNumberOfString(result_Double, so.getNumberOfDecimals());
                        if (isCalForAmountFrom) {
                            etCurrencyAmount_F.setText(result);
                        } else if (isCalForAmountTo) {
                            etCurrencyAmount_T.setText(result);
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setOnCancelListener(this);
        Dialog dialog = builder.create();
        // Sets tablet widths: a 7-inch screen uses 78% of the screen width in portrait and 40% in
        // landscape, a 10-inch screen 79% and 45%. A 1200 px wide 7-inch portrait screen gives 936
        // px. Height stays as the window attributes have it, and when both size checks match, the
        // later setLayout wins.
        boolean isLandScape = DeviceUtil.isLandScape(this);
        Double w = 0D;
        if (DeviceUtil.is7Inch(this) && !isLandScape) {
            w = DeviceUtil.getScreenSizeInPixels(this).getWidth() * 0.78;
            int h = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(w.intValue(), h);
        }
        if (DeviceUtil.is7Inch(this) && isLandScape) {
            w = DeviceUtil.getScreenSizeInPixels(this).getWidth() * 0.4;
            int h = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(w.intValue(), h);
        }

        if (DeviceUtil.is10Inch(this) && !isLandScape) {
            w = DeviceUtil.getScreenSizeInPixels(this).getWidth() * 0.79;
            int h = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(w.intValue(), h);
        }

        if (DeviceUtil.is10Inch(this) && isLandScape) {
            w = DeviceUtil.getScreenSizeInPixels(this).getWidth() * 0.45;
            int h = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(w.intValue(), h);
        }
        return dialog;
    }

    /**
     * Commas become points, and empty or unparseable operands count as 0. Addition and subtraction
     * are settled in the first chain, and x, / and % then overwrite the result. Percent takes the
     * input as a percentage of the accumulator, so 200 and 10 give 20. Dividing by 0 yields a
     * double infinity, which is passed to the formatter. The result is formatted to five decimals.
     */
    public String calculate(String mLastOp, String mLastInput, String mTempResult) {
        if (mLastInput.contains(",")) {
            mLastInput = mLastInput.replace(",", ".");
        }
        if (mTempResult.contains(",")) {
            mTempResult = mTempResult.replace(",", ".");
        }
        double dTempResult = 0D;
        double dLastInput = 0D;
        double dResult = 0D;
        if (!mTempResult.equals("")) {
            try {
                dTempResult = Double.valueOf(mTempResult);
            } catch (NumberFormatException e) {

            }
        }
        if (!mLastInput.equals("")) {
            try {
                dLastInput = Double.valueOf(mLastInput);
            } catch (NumberFormatException e) {

            }
        }

        if (mLastOp.equals("+")) {
            dResult = dTempResult + dLastInput;
        } else if (mLastOp.equals("-")) {
            dResult = dTempResult - dLastInput;
        } else {
            dResult = dTempResult;
        }

        if (mLastOp.equals("x")) {
            dResult = dTempResult = dTempResult * dLastInput;
        } else if (mLastOp.equals("/")) {
            dResult = dTempResult = dTempResult / dLastInput;
        } else if (mLastOp.equals("%")) {
            dResult = dTempResult = dTempResult * dLastInput * 0.01D;
        }
        return MyUtils.convertNumberOfString(dResult, 5);
    }

    /**
     * Stores the result as the new left operand and clears the pending operator and the input, so
     * further digits start a new operand.
     */
    public void handleEqual() {
        mTempResult = calculate(mLastOp, mLastInput, mTempResult);
        mLastOp = "";
        mLastInput = "";
        mCalcDisplay.setText(mTempResult);
    }

    /**
     * Ignores the pending operator: after 200 x 10 %, the result is 20, not 200 times 0.1.
     */
    public void handlePercent() {
        mTempResult = calculate("%", mLastInput, mTempResult);
        mLastOp = "";
        mLastInput = "";
        mCalcDisplay.setText(mTempResult);
    }

    /**
     * A lone "0" is replaced rather than extended, so "0" then 5 gives "5", while "1" then 5 gives
     * "15".
     */
    public void handleNumber(String digit) {
        if (mLastInput.equals("0")) {
            mLastInput = digit;
        } else {
            mLastInput += digit;
        }
        mCalcDisplay.setText(mLastInput);
        mCalcDisplay.setSelection(mCalcDisplay.getText().length());
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Replaces the chart container with the given fragment under the RECYCLER_CHART_TAB tag; the
     * landscape container is used in landscape and view_container in portrait. Exceptions, such as
     * a commit after the state was saved, are printed and dropped.
     */
    public void updateMainChartTab(ChartsContentFragmentTradingViewWidget fragment) {
        try {
            if (isLandscapeMode) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.chart_tabs_content_view_tablet_land, fragment, "RECYCLER_CHART_TAB");
                ft.commit();
            } else {
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction3.replace(R.id.view_container, fragment, "RECYCLER_CHART_TAB");
                fragmentTransaction3.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag for the next onStart and also shows an already loaded ad right away.
     */
    public void setPrepareShowInterstitial(boolean isToShowInterstitial) {
        this.isToShowInterstitial = isToShowInterstitial;
        requestNewInterstitial();
    }

    /**
     * Builds a request for AlarmIntentService carrying the code, the id and is_parent, with
     * set_news_alarm for an enabled alert and remove_news_alarm otherwise. From Lollipop it goes
     * through AlarmJobIntentService.enqueueWork; earlier versions use startService.
     */
    private void proceedAddingNewsAlert(NewsAlert obj, int id) {
        String currencyCode = obj.getCurrencyCode();
        String action = obj.isEnabled() ? "set_news_alarm" : "remove_news_alarm";
        Bundle bundle = new Bundle();
        bundle.putString("currency_code", currencyCode);
        bundle.putBoolean("is_parent", true);
        bundle.putInt("id", id);
        bundle.putString("KEY_ACTION", action);
        Intent intent = new Intent(this, AlarmIntentService.class);
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmJobIntentService.enqueueWork(this, intent);
        } else {
            startService(intent);
        }
    }

    /**
     * The result returns under REQ_CURRENCY_CODE_NEWS and is forwarded to the news dialog.
     */
    private void searchCurrencyCodeNewsAlert() {
        Intent intent = new Intent(this, SearchCurrencyActivity.class);
        startActivityForResult(intent, REQ_CURRENCY_CODE_NEWS);
    }

    /**
     * The from name view holds the currency code. An existing alert for that code opens for
     * editing; otherwise a default alert opens in add mode.
     */
    private void showAlertDialogNews() {
        if (menuAddAlert != null) menuAddAlert.dismiss();
        String currencyCode = tvCurrencyName_F.getText().toString();
        NewsAlert newsAlert = DbAdapter.getSingleInstance().fetchNewsAlert(currencyCode);
        boolean isAddAction = false;
        if (newsAlert == null) {
            newsAlert = NewsAlertUtils.getDefaultNewsAlert(currencyCode);
            isAddAction = true;
        }
        mNewsAlertDialog.updateDialog(newsAlert, isAddAction);
        mNewsAlertDialog.show();
    }

    /**
     * The requestCode passes through unchanged, so onActivityResult can tell which price alert
     * currency was chosen.
     */
    private void searchCurrencyCodePriceAlert(int requestCode) {
        Intent intent = new Intent(this, SearchCurrencyActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void testNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("testNotification: running");
                for (int i = 0; i < 10; i++) {
                    try {
                        NotificationUtils.crateNotification_NEWS(MainActivity.this, "USD", i, "Test - Euro, US Dollar and British Pound Outlook", "Test - On the gradient the pound sist above both the US dollar and euro. Therefore, if markets are...", 1, "https://news.google.com.sg/");
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Runs only on a fresh launch and is posted, so it starts after onCreate returns. The launch
     * counter decides whether the popup opens, and any failure is printed and dropped.
     */
    private void proceedPremiumPopUpDialog() {
        if (savedInstanceState != null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PremiumPopupLaunchCounter.canLaunch(MainActivity.this)) {
                        Intent intent = new Intent(MainActivity.this, PremiumPopUpDialogActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
