/*
 * Startup screen that prepares data before opening the main screen. onCreate pins the orientation
 * when the stored rate version is not CURRENCIES_RATE_V1, then runs CreateDatabaseTask behind a
 * progress dialog. On success, downloadExchangeRate checks the network and runs BackupRate. When
 * that succeeds, the one-time boot broadcast is sent and MainActivity opens after 600 ms. A
 * failure or a missing connection shows a toast, dismisses the dialog and finishes without opening
 * MainActivity.
 */
package com.obbemex.currencyexchange;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.currencyexchange.asynctask.BackupRate;
import com.obbemex.currencyexchange.asynctask.CreateDatabaseTask;
import com.obbemex.currencyexchange.interfaces.DatabaseCreatingListener;
import com.obbemex.currencyexchange.interfaces.DownloadingDefExchangeRateListener;
import com.obbemex.currencyexchange.utils.AppSettingsHelper;
import com.obbemex.currencyexchange.utils.DeviceUtil;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;
import com.obbemex.currencyexchange.utils.OrientationUtils;

public class InitDataActivity extends AppCompatActivity {
    
    private Handler mHandle = new Handler();
    private SharedPreferences sp;
    
    /**
     * Run through runOnUiThread after the delay in startMainActivity.
     */
    private Runnable redirectRunnable = new Runnable() {
        @Override
        public void run() {
            redirect();            
        }
    };
    
    private ProgressDialog pd;

    private CreateDatabaseTask task;
    
    /**
     * Created with the activity and handed to CreateDatabaseTask; a false result shows the
     * platform's unknownName string and ends the activity.
     */
    private DatabaseCreatingListener listener = new DatabaseCreatingListener() {

        @Override
        public void isDoneAll(boolean isDone) {
            if (isDone) {
                downloadExchangeRate();
            } else {
            	Toast.makeText(InitDataActivity.this, getResources().getString(android.R.string.unknownName), Toast.LENGTH_LONG).show();            	
            	pd.dismiss();
            	finish();
            }            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_init_data_screen);
        
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        int rateVersion = AppSettingsHelper.getRateVersion(sp);
        // Locks the screen to whichever orientation it currently has, portrait or landscape.
        if (rateVersion != Constants.CURRENCIES_RATE_V1) {
        	if (DeviceUtil.isPortrait(this)) {
				OrientationUtils.setOrientationPortrait(this);
			} else {
				OrientationUtils.setOrientationLandscape(this);
			}
        }
        
        pd = new ProgressDialog(this);
        // Not cancelable, so the back button cannot dismiss it while the database and rate steps
        // run.
        pd.setCancelable(false);
        task = new CreateDatabaseTask(this, listener);
        createNewDatabase();        
    }
    
    private void startMainActivity() {    
        // Its result is ignored; the boot broadcast is sent, at most once, before the delayed
        // redirect.
        isFirstServiceCreated();    
        // After 600 ms the redirect is handed to the UI thread, where the dialog and activity
        // start must run.
        mHandle.postDelayed(new Runnable() {           
            @Override
            public void run() {
            	InitDataActivity.this.runOnUiThread(redirectRunnable);
            }
        }, 600L);
    }
    
    private void redirect() {
        start();
    }
    
    private void start() {
    	// The dialog is dismissed before finishing so it is not left showing on a finished
    	// activity.
    	if (pd != null && pd.isShowing()) {
    		pd.dismiss();
    	}
    	
        this.startActivity(new Intent(this, MainActivity.class));      
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
     
        InitDataActivity.this.finish();
    }

    private boolean isFirstServiceCreated() {
        // The flag makes the boot broadcast go out only while it is unset, and the flag is written
        // after sending; both paths return true.
        boolean isCreated = sp.getBoolean("sp_key_is_1st_service_created", false);
        if (isCreated) {
            return true;
        } else {
            Intent intent = new Intent("com.obbemex.currencyexchange.ACTION_BOOT_1ST_TIME");
            String packageName = this.getPackageName();
            // An explicit component sends the intent only to the BootReceiver class in the app's
            // service package.
            intent.setComponent(new ComponentName(packageName, packageName + ".service.BootReceiver"));
            this.sendBroadcast(intent);
            sp.edit().putBoolean("sp_key_is_1st_service_created", true).commit();
            return true;
        }
    }
    
    private void createNewDatabase() {
        String title = getResources().getString(R.string.creating_database) + "...";
        pd.setMessage(title);
        pd.show();
        
        task.execute();
    }

    private void downloadExchangeRate() {
        // Checked before downloading; without a connection the activity finishes and MainActivity
        // is never opened.
        boolean hasNetworkConnection = NetworkConnectivity.hasNetworkConnection(this);
        if (hasNetworkConnection) {
            
            DownloadingDefExchangeRateListener listener2 = new DownloadingDefExchangeRateListener() {
                
                @Override
                public void isAllDone(boolean isDone) {
                    if (isDone) {
                        startMainActivity();
                    } else {
                        Toast.makeText(InitDataActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        pd.dismiss();
                        finish();
                    }                    
                }
            };
            
            String title = getResources().getString(R.string.downloading_exchange_rates) + "...";
            // The same dialog is reused: its message is replaced, and show is called again while
            // it may still be visible.
            pd.setMessage(title);
            pd.show();
            new BackupRate(this, listener2).execute();

        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            pd.dismiss();
            finish();
        }
    }
}
