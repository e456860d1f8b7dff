/*
 * Refreshes rates in the background for the price-alert currencies plus the from and to currencies
 * saved in preferences. Each saved currency is added as a "USD"+code pair unless it is USD or
 * already listed. Rates are fetched through the provider that Constants.getApiProvider selects. On
 * success, the UI thread broadcasts an ACTION_MAIN intent with the chart-update extra and starts
 * the price alert service. The Context is held weakly, so a collected context makes the task do
 * nothing.
 */
package com.obbemex.currencyexchange.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.service.PriceAlertIntentService;
import com.obbemex.currencyexchange.service.PriceAlertJobIntentService;
import com.obbemex.currencyexchange.utils.DatabaseManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoUpdate extends AsyncTask<Void, Void, Boolean> {

	private SharedPreferences sp;
	/**
	 * Held weakly so a pending task does not keep an Activity alive; each use must check for null.
	 */
	private WeakReference<Context> contextWeakReference;


	public AutoUpdate(Context context) {
		this.contextWeakReference = new WeakReference<Context>(context);
		// The preferences are resolved once here, while the context is strongly available, so
		// doInBackground can read them without the context.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}


	@Override
	protected Boolean doInBackground(Void... params) {
		try {
		  // A task cancelled before it runs returns false, so no broadcast or alert service
		  // follows.
		  if (isCancelled())
		    return false;

		  Context ctx = contextWeakReference.get();
		  if (ctx == null) {
		      return false;
          }

		  DatabaseManager db = new DatabaseManager(ctx);

		  DbAdapter singleton = DbAdapter.getSingleInstance();
		  // The list is extended in place below, so it must be mutable.
		  List<SimpleCurrencyPair> objList = singleton.fetchPriceAlertCurrencyList();
		  // stays true if the provider lookup or the update throws
		  boolean isDone = true;

		  String from;
		  String to;

		  from = sp.getString("sp_key_currency_code_from", "USD");
		  to = sp.getString("sp_key_currency_code_to", "EUR");

		  try {
              // Pairs are quoted against USD, so USD itself is skipped; for example a saved "jpy"
              // that no entry matches, ignoring case, adds a pair "USDjpy" with code "jpy".
              if (!from.equalsIgnoreCase("USD")) {
                  boolean isContainFrom = false;
                  for (SimpleCurrencyPair cur : objList) {
                      if (cur.getCurrencyCode().equalsIgnoreCase(from)) {
                          isContainFrom = true;
                          break;
                      }
                  }
                  if (!isContainFrom) {
                      SimpleCurrencyPair obj = new SimpleCurrencyPair();
                      obj.setCurrencyCode(from);
                      obj.setPair("USD" + from);
                      objList.add(obj);
                  }
              }
          }
          catch (Exception e) {
              e.printStackTrace();
          }

		  // A separate try block, so a failure while adding the from currency does not stop the to
		  // currency from being added.
		  try {
              if (!to.equalsIgnoreCase("USD")) {
                  boolean isContainTo = false;
                  for (SimpleCurrencyPair cur : objList) {
                      if (cur.getCurrencyCode().equalsIgnoreCase(to)) {
                          isContainTo = true;
                          break;
                      }
                  }
                  if (!isContainTo) {
                      SimpleCurrencyPair obj = new SimpleCurrencyPair();
                      obj.setCurrencyCode(to);
                      obj.setPair("USD" + to);
                      objList.add(obj);
                  }
              }
          }
          catch (Exception e) {
              e.printStackTrace();
          }

          Constants.API_PROVIDER api_provider = null;

          try {
              api_provider = Constants.getApiProvider();
              switch (api_provider) {
                  case YAHOO:
                      isDone = db.updateExchangeRatesFromYahoo(objList);
                      break;
                  // XIGNITE falls through and uses the same open exchange update path.
                  case XIGNITE:
                  case OPEN_EXCHANGE:
                      isDone = db.updateExchangeRateFromOpenExchange(ctx, objList);
                      break;
                  default:
                      isDone = false;
                      break;
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
          return isDone;
		} catch (Exception e) {
			return false;
		}
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// result is unboxed; every path of doInBackground returns a non-null Boolean.
		if (result) {
			setResult();
		}
	}
	private void setResult() {
	    try {
            Context ctx = contextWeakReference.get();
            if (ctx == null) {
                return;
            }

            // Receivers listening for ACTION_MAIN with this extra redraw their charts from the
            // refreshed rates.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("com.obbemex.currencyexchange.key_is_update_chart", true);
            ctx.sendBroadcast(intent);

            Intent intentService = new Intent(ctx, PriceAlertIntentService.class);
            // From Lollipop on, the alert work goes through
            // PriceAlertJobIntentService.enqueueWork; older versions start the service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PriceAlertJobIntentService.enqueueWork(ctx, intentService);
            }
            else {
                ctx.startService(intentService);
            }
        }
        catch (Exception e) {
	        e.printStackTrace();
        }
	}
}
