/*
 * Refreshes the rates of every stored currency pair through the provider from
 * Constants.getApiProvider, optionally behind a progress dialog. On success it calls
 * MyUtils.dateFormater with the current time and broadcasts the chart-update intent. The dialog is
 * dismissed in every case. The Context is held weakly and checked before each use.
 */
package com.obbemex.currencyexchange.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.utils.DatabaseManager;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class InstantUpdate extends AsyncTask<Void, Void, Boolean> {

  private ProgressDialog pDialog;
  private boolean isShowProgressBar = false;
  private WeakReference<Context> contextWeakReference;

  public InstantUpdate(Context context, boolean isShow) {
    this.contextWeakReference = new WeakReference<Context>(context);
    isShowProgressBar = isShow;
  }

  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      // The dialog is made only when requested and the context is alive; otherwise pDialog stays
      // null, which onPostExecute checks.
      if (this.isShowProgressBar) {
          Context ctx = contextWeakReference.get();
          if (ctx != null) {
              pDialog = new ProgressDialog(ctx);
              pDialog.setMessage(ctx.getResources().getString(R.string.updating) + "...");
              pDialog.show();
          }
      }
  }

  @Override
  protected Boolean doInBackground(Void... params) {
      try {
          // A task cancelled before it runs reports false and shows no result.
          if (isCancelled())
              return false;

          Context ctx = contextWeakReference.get();
          if (ctx == null) {
              return false;
          }

          DatabaseManager db = new DatabaseManager(ctx);
          boolean isDone;
          DbAdapter singleton = DbAdapter.getSingleInstance();
          List<SimpleCurrencyPair> currencies = singleton.fetchListOfSimpleCurrenciesPair();

          Constants.API_PROVIDER api_provider = Constants.getApiProvider();
          // Here a null provider or any update exception falls to the catch and returns false.
          switch (api_provider) {
              case YAHOO:
                  isDone = db.updateExchangeRatesFromYahoo(currencies);
                  break;
              case XIGNITE:
              case OPEN_EXCHANGE:
                  isDone = db.updateExchangeRateFromOpenExchange(ctx, currencies);
                  break;
              default:
                  isDone = false;
                  break;
          }
          return isDone;
      } catch (Exception e) {
          return false;
      }
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    // Success is broadcast before the dialog closes; a failed update only closes the dialog.
    if (result) {
        setResult();
    }

    if (pDialog != null) {
        pDialog.dismiss();
    }
  }

  private void setResult() {
      try {
          Context ctx = contextWeakReference.get();
          if (ctx == null) {
              return;
          }
          MyUtils.dateFormater(false, System.currentTimeMillis());

          Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.putExtra("com.obbemex.currencyexchange.key_is_update_chart", true);
          ctx.sendBroadcast(intent);
      }
      catch (Exception e) {
          e.printStackTrace();
      }
  }


}
