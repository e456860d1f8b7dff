/*
 * Decides from preference flags whether rates still need downloading, and if so which currency
 * list to refresh. The list is either the pairs read from the csv file or the pairs already
 * stored. It runs the provider update chosen by Constants.getApiProvider and, on success, stores
 * the V1 rate version. The listener then receives true or false on the UI thread. A currency-code
 * cleanup check runs first, before any early return.
 */
package com.obbemex.currencyexchange.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.interfaces.DownloadingDefExchangeRateListener;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.utils.AppSettingsHelper;
import com.obbemex.currencyexchange.utils.DatabaseManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Updates the exchange rates of the stored currencies (or of the currencies
 * listed in the bundled csv file) unless they are already up to date,
 * and reports the outcome to the listener.
 */
public class BackupRate extends AsyncTask<Void, Void, Boolean> {

    private SharedPreferences sp;
    /**
     * May be null; onPostExecute checks before calling it.
     */
    private DownloadingDefExchangeRateListener mListener;
    private WeakReference<Context> contextWeakReference;

    public BackupRate(Context context, DownloadingDefExchangeRateListener listener) {
        this.contextWeakReference = new WeakReference<Context>(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Any exception from the update path is reported to the listener as false.
            return backupRate();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decision order: the exchange-rate flag returns true with no download. Otherwise, with the
     * backup flag set, a stored V1 version returns true and any other version refreshes the csv
     * currencies. With no backup flag, every stored pair is refreshed.
     */
    private boolean backupRate() {
        Context ctx = contextWeakReference.get();
        if (ctx == null) {
            return false;
        }
        DatabaseManager dbManager = new DatabaseManager(ctx);

        // Runs before the downloaded checks, so the removal happens even when this method returns
        // true at once.
        if (!AppSettingsHelper.isDoneCurrenciesCodeCorrection(sp)) {
            dbManager.removeCurrencies();
        }

        if (AppSettingsHelper.isExchangeRateDownloaded(sp)) {
            return true;
        }
        else if (sp.getBoolean("sp_key_is_backup_rate_downloaded", false)) {
            int preferenceRateVersion = AppSettingsHelper.getRateVersion(sp);
            if (preferenceRateVersion == Constants.CURRENCIES_RATE_V1) {
                return true;
            }
            else if (preferenceRateVersion != Constants.CURRENCIES_RATE_V1) {
                boolean isDone;
                List<SimpleCurrencyPair> list = DbAdapter.getSingleInstance().convertCsvFileToCurrencyPairList(ctx, "new_currencies_v1.csv");

                Constants.API_PROVIDER api_provider = Constants.getApiProvider();
                switch (api_provider) {
                    case YAHOO:
                        isDone = dbManager.updateExchangeRatesFromYahoo(list);
                        break;
                    case XIGNITE:
                    case OPEN_EXCHANGE:
                        isDone = dbManager.updateExchangeRateFromOpenExchange (ctx, list);
                        break;
                    default:
                        isDone = false;
                        break;
                }

                if (isDone) {
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    sp.edit().putInt(Constants.KEY_SP_CURRENCIES_RATE_V1, Constants.CURRENCIES_RATE_V1).commit();
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        else {
            boolean isDone;
            // Without the backup flag, the full stored currency list is refreshed instead of the
            // csv subset.
            List<SimpleCurrencyPair> Array = DbAdapter.getSingleInstance().fetchListOfSimpleCurrenciesPair();

            Constants.API_PROVIDER api_provider = Constants.getApiProvider();
            switch (api_provider) {
                case YAHOO:
                    isDone = dbManager.updateExchangeRatesFromYahoo(Array);
                    break;
                case XIGNITE:
                case OPEN_EXCHANGE:
                    isDone = dbManager.updateExchangeRateFromOpenExchange (ctx, Array);
                    break;
                default:
                    isDone = false;
                    break;
            }

            if (isDone) {
                sp.edit().putInt(Constants.KEY_SP_CURRENCIES_RATE_V1, Constants.CURRENCIES_RATE_V1).commit();
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // result is unboxed; doInBackground always returns a non-null Boolean.
        if (result) {
            if (mListener != null) {
                mListener.isAllDone(true);
            }
        }
        else {
            if (mListener != null) {
                mListener.isAllDone(false);
            }
        }
    }

}
