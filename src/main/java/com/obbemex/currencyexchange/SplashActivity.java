/*
 * Startup router shown behind the system splash screen. onCreate restores the interstitial ad
 * state, starts a chart purge, then check() reads stored settings. A created database at rate
 * version V1 leads to MainActivity after a 600 ms delay. A created database at any other version
 * downloads rates first. No database sends the user to InitDataActivity while isNewApi is true;
 * otherwise a database is built with a progress dialog. The creation and download listeners chain
 * these steps, and any failure shows a toast and finishes.
 */
package com.obbemex.currencyexchange;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.splashscreen.SplashScreen;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.asynctask.BackupRate;
import com.obbemex.currencyexchange.asynctask.CreateDatabaseTask;
import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.interfaces.DatabaseCreatingListener;
import com.obbemex.currencyexchange.interfaces.DownloadingDefExchangeRateListener;
import com.obbemex.currencyexchange.utils.AppSettingsHelper;
import com.obbemex.currencyexchange.utils.DeviceUtil;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;
import com.obbemex.currencyexchange.utils.OrientationUtils;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

public class SplashActivity extends AttachBaseContextActivityBase {
	
	private static final String TAG = "SplashActivity";
	private Handler mHandle = new Handler();
	private boolean isDatabaseCreated;
	private int iRateVersion;
	private ProgressDialog pd;
	private CreateDatabaseTask task;
	private SharedPreferences sp;
	private boolean isNewApi = true;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Called when CreateDatabaseTask ends: success moves on to downloading rates, failure shows a
	 * generic toast and closes.
	 */
	private DatabaseCreatingListener listener = new DatabaseCreatingListener() {
		
		@Override
		public void isDoneAll(boolean isDoneAll) {
			if (isDoneAll)
				downloadExchangeRate();
			else {
				Toast.makeText(SplashActivity.this, getResources().getString(android.R.string.unknownName), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	private Bundle savedInstanceState;
	
	// Interstitial ad
    private final String KEY_STATE = "interstitial_state";
    private FacebookInterstitialAdSingleton.State state = FacebookInterstitialAdSingleton.State.AD_DISMISSED;
    /**
     * Runs start() once the delay set in startMainActivity has passed.
     */
    private Runnable redirectRunnable = new Runnable() {
		
		@Override
		public void run() {
			redirect();
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SplashScreen splashScreen;
		// The splash API is installed only on Android 12 and later; before that splashScreen stays
		// null and nothing is kept on screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			splashScreen = SplashScreen.installSplashScreen(this);
		}
		else
			splashScreen = null;
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		if (splashScreen != null) {
			// Keep the splash screen on-screen while this activity is shown.
			splashScreen.setKeepOnScreenCondition(()-> true);
		}
		// Facebook interstitial ad
        FacebookInterstitialAdSingleton.getInstance().setContext(SplashActivity.this);

        // After recreation the saved ad state replaces the default AD_DISMISSED.
        if (savedInstanceState != null) {
            state = (FacebookInterstitialAdSingleton.State) savedInstanceState.getSerializable(KEY_STATE);
        }
        setContentView(R.layout.activity_splash_screen);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		// When a download or database build may follow, the orientation is fixed at its current
		// value.
		if (AppSettingsHelper.getRateVersion(sp) != Constants.CURRENCIES_RATE_V1) {
			if (DeviceUtil.isPortrait(this))
				OrientationUtils.setOrientationPortrait(this);
			else
				OrientationUtils.setOrientationLandscape(this);
		}
		
		// Not cancelable, so the user can't dismiss it during creation or download.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		task = new CreateDatabaseTask(this, listener);
		purgeOlderCharts();
		check();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only on a fresh launch, and never on the ad's first-launch flag, does this open
		// MainActivity directly, under the same condition check() tests.
		if (savedInstanceState == null) {//without any interruption
            if (FacebookInterstitialAdSingleton.getInstance().getFirstAppLaunch()) {
                return;
            }

            if (isDatabaseCreated && iRateVersion == Constants.CURRENCIES_RATE_V1) {
                start();
            }
        }
	}

	private void check() {
		isCreateFolder();
		
		isDatabaseCreated = AppSettingsHelper.isDatabaseCreated(sp);
		
		// Both stored values come from the default SharedPreferences through AppSettingsHelper.
		if (isDatabaseCreated) {
			iRateVersion = AppSettingsHelper.getRateVersion(sp);
			if (iRateVersion == Constants.CURRENCIES_RATE_V1)
				startMainActivity();
			else
				downloadExchangeRate();
		}
		else{
			if (isNewApi) {
				startActivity(new Intent(this, InitDataActivity.class));
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				finish();
			}
			else{
				createNewDatabase();
			}
		}
		
	}
	
	private void startMainActivity(){
		// start create service
		isFirstServiceCreated();
		
		// The Handler was created on the main thread, so run() already executes there and
		// runOnUiThread runs redirectRunnable right away.
		mHandle.postDelayed(new Runnable() {

			@Override
			public  void run() {
				SplashActivity.this.runOnUiThread(redirectRunnable);
			}
		}, 600);
	}

	@SuppressWarnings("unused")
	private void redirect_BK() {
		if (FacebookInterstitialAdSingleton.getInstance().getFirstAppLaunch()) {
            FacebookInterstitialAdSingleton.getInstance().setFirstAppLaunch(false);//set for next app launching
            start();
        }
        else {
            Log.d(TAG, "redirectTask : AdRequest.ERROR_CODE_NETWORK_ERROR: " + state);
            if (state == FacebookInterstitialAdSingleton.State.LOAD_ERROR) {
                start();
            }
        }
	}

	private void redirect() {
		start();
	}

	private void start(){
        // release resources first
        // do not destroy the FacebookInterstitialAdSingleton
        if (pd != null && pd.isShowing())
            pd.dismiss();

        // start main Activity
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
	}

	/**
	 * Sends the one-time boot broadcast the first time only, then records that in the preferences.
	 * It returns true either way.
	 */
	private boolean isFirstServiceCreated() {
		String key = "sp_key_is_1st_service_created";
		
		boolean isFirstServiceCreated = sp.getBoolean(key, false);
		if (isFirstServiceCreated)
			return true;
		else{
			Intent intent = new Intent("com.obbemex.currencyexchange.ACTION_BOOT_1ST_TIME");
			String packageName = this.getPackageName();
			// An explicit component, so only the app's BootReceiver gets this action.
			intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
			this.sendBroadcast(intent);
			
			// commit() writes synchronously, so the flag is on disk before startup goes on.
			sp.edit().putBoolean(key, true).commit();
			return true;
		}
	}
	
	private void createNewDatabase(){
		pd.setMessage(getResources().getString(R.string.creating_database) + "...");
		pd.show();
		
		task.execute();
	}
	
	private void downloadExchangeRate(){
		// Without a network connection no download is tried: a toast is shown and the activity
		// closes.
		if (NetworkConnectivity.hasNetworkConnection(this)) {
			DownloadingDefExchangeRateListener downloadListener = new DownloadingDefExchangeRateListener() {
				
				@Override
				public void isAllDone(boolean isAllDone) {
					// Success leads to MainActivity. Failure hides the dialog and closes.
					if (isAllDone) 
						startMainActivity();
					else {
						Toast.makeText(SplashActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
						pd.dismiss();
						finish();
					}
				}
			};
			
			pd.setMessage(getResources().getString(R.string.downloading_exchange_rates) + "...");
			pd.show();
			
			new BackupRate(this, downloadListener).execute();
				
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	private void isCreateFolder(){
		StoreImagesHelper.newInstance().createInternalDirectory(this);
	}
	
	private void purgeOlderCharts(){
		new PurgeOlderChart(this).execute();
	}

    /**
     * Saves the ad state so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_STATE, state);
    }

}
