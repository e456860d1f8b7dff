/*
 * Creates the currency database once and then adds the extra currencies from the csv file.
 * Progress is tracked in preferences, so a later run skips finished steps: the
 * "sp_key_is_database_created" flag and the KEY_SP_CURRENCIES_CODE_V1 version. The result goes to
 * the listener on the UI thread. Unlike the other tasks, it holds the Context strongly for its
 * whole lifetime.
 */
package com.obbemex.currencyexchange.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.interfaces.DatabaseCreatingListener;
import com.obbemex.currencyexchange.utils.AppSettingsHelper;
import com.obbemex.currencyexchange.utils.DatabaseManager;

public class CreateDatabaseTask extends AsyncTask<Void, Void, Boolean> {

    private Context mCtx;
    private ProgressDialog pDialog;
    private boolean isDatabaseCreated;
    private SharedPreferences sp;
    private DatabaseManager mDatabaseManager;

    private DatabaseCreatingListener mListener;

    public CreateDatabaseTask(Context context, DatabaseCreatingListener listener) {
        mCtx = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mDatabaseManager = new DatabaseManager(mCtx);
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Fast path: the currency code version already matches, so nothing is created.
        if (sp.getInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1) == Constants.CURRENCIES_CODE_V1) {
            return true;
        }
        else {
            isDatabaseCreated = sp.getBoolean("sp_key_is_database_created", false);

            // The base database exists; only the csv currencies are missing unless
            // AppSettingsHelper already reports the database as created.
            if (isDatabaseCreated) {
                if (AppSettingsHelper.isDatabaseCreated(sp)) {
                    return true;
                }
                else if (sp.getInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1) != Constants.CURRENCIES_CODE_V1) {
                    if (mDatabaseManager.createAdditionalCurrencies("new_currencies_v1.csv")) {
                        sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, Constants.CURRENCIES_CODE_V1).commit();
                        return true;
                    }
                    else {
                        // Writing -1 keeps the version mismatched, so the next run retries adding
                        // the csv currencies.
                        sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1).commit();
                        return false;
                    }
                }
            }
            else if (mDatabaseManager.create()) {
                // The creation flag is saved before the csv step, so if that step fails a retry
                // skips create() and only adds the currencies.
                sp.edit().putBoolean("sp_key_is_database_created", true).commit();

                if (sp.getInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1) != Constants.CURRENCIES_CODE_V1) {
                    if (mDatabaseManager.createAdditionalCurrencies("new_currencies_v1.csv")) {
                        sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, Constants.CURRENCIES_CODE_V1).commit();
                        return true;
                    }
                    else {
                        sp.edit().putInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1).commit();
                        return false;
                    }
                }
            }
        }
        // Reached when create() returns false.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            if (mListener != null) {
                mListener.isDoneAll(true);
            }
        }
        else {
            if (mListener != null) {
                mListener.isDoneAll(false);
            }
        }
    }

}
