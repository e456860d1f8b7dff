/*
 * Fetches exchange rates for the user's favourite currencies and stores each rate, keyed by
 * currency code, in the local database through DbAdapter, inserting a row for a new code and
 * updating an existing one. Each update() rebuilds the working lists with initial(). Then,
 * depending on the provider fixed at construction, it sends either a Volley text request whose
 * lines are matched by position to the list, or a Retrofit call for most codes plus a Volley
 * request for the codes the helper filters out. The callbacks share the lists, the symbols result,
 * the metal flag and the progress dialog, and report to an optional UpdateStatusListener.
 */
package com.obbemex.currencyexchange.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.MyApplication;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.model.SimpleCurrencyPair;
import com.obbemex.currencyexchange.utils.DatabaseManager;
import com.obbemex.currencyexchange.utils.OpenExchangeHelper;
import com.obbemex.library.openexchange.OpenExchangeRatesManager;
import com.obbemex.library.openexchange.model.CurrenciesResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds one context, one progress dialog and one listener for its lifetime; update() may be called
 * repeatedly, and each call re-reads the favourites before requesting.
 */
public class VolleyReqManager
{
    private static final String TAG = "VolleyReqManager";
    private static final String CLASS_NAME = "VolleyReqManager";

    /**
     * Receives update outcomes. In the shown code refreshUi is only called with true, and
     * updateFail is only called from the Retrofit path, after the dialog is hidden.
     */
    public interface UpdateStatusListener
    {
        void refreshUi(boolean hasNewData);
        void updateFail();
    }

    private Context mContext;
    private DatabaseManager mDBManager;
    /**
     * Non-metal codes to price. initial() rebuilds it on every update, and the Volley handlers
     * append a USD entry to it once rates arrive.
     */
    private List<SimpleCurrencyPair> mListA;
    /**
     * Codes found in Constants.listMetal, which initial() moves out of mListA for every provider
     * but YAHOO; under YAHOO it stays the empty list made in the constructor.
     */
    private List<SimpleCurrencyPair> mListB_METAL;
    /**
     * Read once in the constructor, so a provider change elsewhere only takes effect for a new
     * instance, although the YAHOO response handler re-reads the provider.
     */
    private Constants.API_PROVIDER mProvider;
    private UpdateStatusListener mListener;
    private ProgressDialog pd;
    /**
     * True when initial() found metal codes. Under YAHOO initial() never touches it, so it stays
     * false there. It decides whether errorListenerA and the YAHOO handler close the dialog.
     */
    private boolean hasMetalCurrencies = false;

    /**
     * Latest split of symbols from getRateFromOpenExchange, reassigned on each call, which is why
     * requestExchangeRateC copies its missing list when it sends.
     */
    private OpenExchangeHelper.FilterResult symbols;

    /**
     * The dialog is built here but only shown by update(true). initial() runs now and again at the
     * start of every update(), so the lists reflect the favourites at request time.
     */
    public VolleyReqManager(Context mContext, UpdateStatusListener listener)
    {
        this.mContext = mContext;
        this.pd = new ProgressDialog(mContext);
        this.pd.setMessage(mContext.getResources().getString(R.string.updating) + "...");
        this.mListener = listener;
        this.mListA = new ArrayList<SimpleCurrencyPair>();
        this.mListB_METAL = new ArrayList<SimpleCurrencyPair>();
        this.mProvider = Constants.getApiProvider();
        this.mDBManager = new DatabaseManager(mContext);

        this.initial();
    }

    /**
     * Requests are asynchronous: this returns once they are queued, and results arrive through the
     * Volley or Retrofit callbacks, which hide the dialog whether or not isDialogShow showed it.
     */
    public void update(boolean isDialogShow)
    {
        this.initial();

        if (isDialogShow)
        {
            this.showDialogProgress();
        }

        switch (this.mProvider)
        {
            case YAHOO:
                // YAHOO prices mListA only; for this provider metal codes stay in mListA, because
                // initial() skips the split.
                this.requestExchangeRateA(this.getUrlA());
                break;
            case OPEN_EXCHANGE:
            case XIGNITE:
                this.getRateFromOpenExchange();
                break;
        }
    }

    /**
     * App id passed to OpenExchangeRatesManager.getInstance for each latest-rates call.
     */
    private static final String APP_ID = "YOUR_OPEN_EXCHANGE_APP_ID";

    /**
     * Both lists are converted to OpenExchange symbols and merged, so metals go in the same call
     * as regular currencies. Codes the helper reports as missing are priced through a separate
     * Volley request, and the two requests complete independently, in no fixed order.
     */
    private void getRateFromOpenExchange() {

        List<String> regularSymbols = mDBManager.convertToOpenExchange(mListA);
        List<String> metalSymbols = mDBManager.convertToOpenExchange(mListB_METAL);

        List<String> allSymbols = new ArrayList<>();

        for ( String s : regularSymbols ) {
            allSymbols.add(s);
        }

        for ( String s : metalSymbols ) {
            allSymbols.add(s);
        }

        //filter out symbols
        symbols = OpenExchangeHelper.filterSymbols(allSymbols);

        //Load Url for missing ones
        if (!symbols.missing.isEmpty()) {
            // Only issued when the helper reported codes it cannot serve. The URL is built from
            // symbols.missing in list order, which the response handler relies on when matching
            // lines to codes.
            requestExchangeRateC(mDBManager.convertToUrl_YAHOO_SYMBOLS(symbols.missing));
        }

        // Rates are requested with USD as base, matching the USD-prefixed pairs that initial()
        // builds.
        OpenExchangeRatesManager
                .getInstance(APP_ID) // provide your personal api key
                .latest("USD", symbols.symbols) // get latest currency rates
                .enqueue(new Callback<CurrenciesResult>() { // async callback with retrofit2
                    @Override
                    public void onResponse(Call<CurrenciesResult> call, retrofit2.Response<CurrenciesResult> response) {

                        if (response.isSuccessful()) { // if retrofit was successful with response code in range 200-300
                            // Each map key is written as the currency code of a row, so a key such
                            // as EUR updates the EUR row with its USD-based rate.
                            Map<String,Float> currencyToRate = response.body().getRates();

                            for (String key : currencyToRate.keySet()) {
                                Log.d(TAG, key + ": " + currencyToRate.get(key));

                                String currencyPair = key;

                                // Looks up by code. Only the insert path sets the mod time, so an
                                // existing row keeps its earlier time and just receives the new
                                // rate.
                                CurrencyPairObject obj = DbAdapter.getSingleInstance().fetchSinglePairData(currencyPair);

                                if (obj == null) {
                                    CurrencyPairObject curObj = new CurrencyPairObject();
                                    curObj.setCurrencyPair(currencyPair);
                                    curObj.setModeTime(System.currentTimeMillis());
                                    curObj.setRate(currencyToRate.get(key));
                                    curObj.insert();
                                    continue;
                                }

                                obj.setRate(currencyToRate.get(key));
                                obj.update();

                            }
                        }

                        // The dialog is hidden whether or not the call succeeded, but refreshUi
                        // fires only on a successful response, updateFail on any other.
                        hideDialogProgress();

                        if (response.isSuccessful() && mListener != null) {
                            Log.d(TAG, "Refresh UI: ");
                            mListener.refreshUi(true);
                        } else if (mListener != null) {
                            mListener.updateFail();
                        }

                    }

                    @Override
                    public void onFailure(Call<CurrenciesResult> call, Throwable t) {

                        // The failure is logged, and the listener is told.
                        hideDialogProgress();
                        if (mListener != null) {
                            mListener.updateFail();
                        }

                        try {
                            // The package-name lookup and message are wrapped so that an exception
                            // while logging does not escape the callback.
                            System.out.println(mContext.getPackageName() + " : " + CLASS_NAME + ": " + t.getMessage());
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Reassigned by each requestExchangeRateA call; only the most recent listener is kept in this
     * field, while requests already queued hold their own.
     */
    private Response.Listener<String> requestStringListener = null;

    /**
     * Shared by requestExchangeRateA and requestExchangeRateC. With metals present it does
     * nothing, so on those failures the dialog is neither hidden nor is a toast shown.
     */
    private Response.ErrorListener errorListenerA =
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (!hasMetalCurrencies)
                    {
                        hideDialogProgress();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            };

    /**
     * Expects a plain-text body with one rate per line, in the same order as mListA, optionally
     * preceded by a non-numeric header line.
     */
    private void requestExchangeRateA(String url)
    {
        requestStringListener =
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("ResponseVolley", "listenerA: " + response);

                        // A null body just closes the dialog; the listener is not told.
                        if (response == null)
                        {
                            hideDialogProgress();
                            return;
                        }

                        BufferedReader bufReader = new BufferedReader(new StringReader(response));
                        String line = null;
                        List<String> lines = new ArrayList<String>();
                        try
                        {
                            while ((line = bufReader.readLine()) != null)
                            {
                                lines.add(line);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            hideDialogProgress();
                            return;
                        }

                        try
                        {
                            bufReader.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        // Check First line, if there is one: an empty body leaves no lines
                        if (!lines.isEmpty())
                        try
                        {
                            // Parsed only to test the first line; a numeric first line is kept as
                            // the first rate. Example: with two codes, a body of the three lines
                            // 'rates', '1.1', '0.9' loses 'rates', leaving two lines to match.
                            double d = Double.valueOf(lines.get(0));
                        } catch (NumberFormatException e)
                        {
                            // If first line is text, it should be description. Then remove it.
                            lines.remove(0);
                        }

                        // A count mismatch aborts before any rate is set or stored, so the
                        // database keeps its old values and the listener is not called.
                        if (mListA.size() != lines.size())
                        {
                            hideDialogProgress();
                            Log.d("Currency FX : ", "VolleyReqManagerlistenerA ERROR");
                            return;
                        }

                        // Check if String can parse to double, otherwise use 0
                        for (int j = 0; j < lines.size(); j++)
                        {
                            String value = lines.get(j);
                            double rate = 0.0;

                            try
                            {
                                rate = Double.valueOf(value);
                            }
                            catch (NumberFormatException e)
                            {
                                rate = 0.0;
                            }

                            // Position j in lines maps to position j in mListA, which is why the
                            // count check above must pass first. For example, lines '1.1' and
                            // 'n/a' give rates 1.1 and 0.0.
                            mListA.get(j).setRate(rate);
                        }

                        //Manually add USDUSD
                        SimpleCurrencyPair usd = new SimpleCurrencyPair();
                        usd.setCurrencyCode("USD");
                        usd.setRate(1.0);
                        usd.setPair("USD");

                        // Appended after the rate loop, so the count check and index mapping are
                        // unaffected; the next update() rebuilds mListA through initial().
                        mListA.add(usd);

                        for (int i = 0; i < mListA.size(); i++)
                        {
                            SimpleCurrencyPair pair = mListA.get(i);
                            String currencyPair = pair.getCurrencyCode();
                            double rateValue    = pair.getRate();

                            // Keyed by currency code alone. A new code gets its mod time set on
                            // insert, while an existing row only has its code and rate rewritten.
                            CurrencyPairObject obj = DbAdapter.getSingleInstance().fetchSinglePairData(currencyPair);

                            if(obj == null)
                            {
                                CurrencyPairObject curObj = new CurrencyPairObject();
                                curObj.setCurrencyPair(currencyPair);
                                curObj.setModeTime(System.currentTimeMillis());
                                curObj.setRate(rateValue);
                                curObj.insert();
                            }
                            else
                            {
                                obj.setCurrencyPair(currencyPair);
                                obj.setRate(rateValue);
                                obj.update();
                            }
                        }

                        // The provider is re-read here rather than taken from mProvider. If it now
                        // reports OPEN_EXCHANGE, the dialog closes and the listener refreshes
                        // regardless of metals.
                        if (Constants.getApiProvider() == Constants.API_PROVIDER.OPEN_EXCHANGE) {
                            hideDialogProgress();
                            if (mListener != null) {
                                mListener.refreshUi(true);
                            }
                            return;
                        }

                        // When metals are flagged, the handler finishes without hiding the dialog
                        // or notifying the listener.
                        if (!hasMetalCurrencies) 
                        {
                            hideDialogProgress();
                            if (mListener != null)
                            {
                                Log.d(TAG, "Refresh UI: ");
                                mListener.refreshUi(true);
                            }

                            return;
                        }

                    }
                };


        // Queued under TAG through MyApplication; Volley calls one of the two listeners when the
        // request completes.
        StringRequest request = new StringRequest(url, requestStringListener, errorListenerA);
        MyApplication.getInstance().addRequestQueue(request, TAG);


    }

    /**
     * Unlike requestExchangeRateA, this strips no header line, so the body must have exactly one
     * line per missing code.
     */
    private void requestExchangeRateC(String url) {
        // The codes are taken when the request is sent, so a later update() that reassigns
        // symbols does not change which codes these lines are matched against. Line idx is stored
        // under missing.get(idx), so the order must match the URL built from symbols.missing.
        final List<String> missing = symbols.missing;
        Response.Listener<String> listenerC = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ResponseVolley", "listenerC: " + response);

                if (response == null) {
                    hideDialogProgress();
                    return;
                }

                BufferedReader bufReader = new BufferedReader(new StringReader(response));
                String line = null;
                List<String> lines = new ArrayList<String>();
                try {
                    while ((line = bufReader.readLine()) != null) {
                        lines.add(line);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    hideDialogProgress();
                    return;
                }

                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Success here never hides the dialog, which is left to the main rates callback,
                // but refreshes the screen, since these rates may arrive after that callback's.
                if (missing == null || missing.isEmpty()) {
                    return;
                }

                // A count mismatch drops the whole response silently: no rows change, the dialog
                // is left as is and the listener is not called.
                if (missing.size() != lines.size()) {
                    return;
                }

                for (int idx = 0; idx < missing.size(); idx++) {
                    // Each entry is guarded separately, so a bad line skips only its own code. For
                    // example, lines '0.5' and 'x' store the first and skip the second, and
                    // refreshUi still follows.
                    try {
                        String currencyPair = missing.get(idx);

                        CurrencyPairObject obj = DbAdapter.getSingleInstance().fetchSinglePairData(currencyPair);

                        if (obj == null) {
                            CurrencyPairObject curObj = new CurrencyPairObject();
                            curObj.setCurrencyPair(currencyPair);
                            curObj.setModeTime(System.currentTimeMillis());
                            curObj.setRate(Double.valueOf(lines.get(idx)));
                            curObj.insert();

                            continue;
                        }

                        obj.setRate(Double.valueOf(lines.get(idx)));
                        obj.update();

                    } catch (Exception e) { e.printStackTrace(); }
                }
                if (mListener != null) {
                    mListener.refreshUi(true);
                }
            }
        };

        StringRequest request = new StringRequest(url, listenerC, errorListenerA);
        MyApplication.getInstance().addRequestQueue(request, TAG);
    }

    /**
     * Reassigned by each requestExchangeRateB call.
     */
    private Response.Listener<String> requestStringListenerB = null;

    /**
     * Prices mListB_METAL from a line-per-rate body with no header handling. Unlike
     * requestExchangeRateA, once the counts match it always hides the dialog and refreshes the
     * listener.
     */
    private void requestExchangeRateB(String url)
    {
        requestStringListenerB =
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("ResponseVolley", "listenerB: " + response);

                        if (response == null)
                        {
                            hideDialogProgress();
                            return;
                        }

                        BufferedReader bufReader = new BufferedReader(new StringReader(response));
                        String line = null;
                        List<String> lines = new ArrayList<String>();
                        try
                        {
                            while ((line = bufReader.readLine()) != null)
                            {
                                lines.add(line);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            hideDialogProgress();
                            return;
                        }

                        try
                        {
                            bufReader.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        // Check
                        if (mListB_METAL.size() != lines.size())
                        {
                            // Mismatched counts close the dialog and stop before any metal rate is
                            // stored.
                            hideDialogProgress();
                            Log.d("Currency FX : ", "VolleyReqManagerlistenerB ERROR");
                            return;
                        }

                        // Check if String can parse to double, otherwise use 0
                        for (int j = 0; j < lines.size(); j++)
                        {
                            String value = lines.get(j);
                            double rate = 0.0;

                            try
                            {
                                rate = Double.valueOf(value);
                            }
                            catch (NumberFormatException e)
                            {
                                rate = 0.0;
                            }

                            mListB_METAL.get(j).setRate(rate);
                        }

                        // Manually add USDUSD
                        SimpleCurrencyPair usd = new SimpleCurrencyPair();
                        usd.setCurrencyCode("USD");
                        usd.setRate(1.0);
                        usd.setPair("USD");

                        // Added after the rates are assigned, so USD is stored with rate 1.0
                        // alongside the metals.
                        mListB_METAL.add(usd);

                        for (int i = 0; i < mListB_METAL.size(); i++)
                        {
                            SimpleCurrencyPair pair = mListB_METAL.get(i);
                            String currencyPair = pair.getCurrencyCode();
                            double rateValue = pair.getRate();

                            CurrencyPairObject obj = DbAdapter.getSingleInstance().fetchSinglePairData(currencyPair);
                            // Same upsert as for the regular list: insert stamps the mod time,
                            // while update only rewrites the code and rate.
                            if(obj == null)
                            {
                                CurrencyPairObject curObj = new CurrencyPairObject();
                                curObj.setCurrencyPair(currencyPair);
                                curObj.setModeTime(System.currentTimeMillis());
                                curObj.setRate(rateValue);
                                curObj.insert();
                            }
                            else
                            {
                                obj.setCurrencyPair(currencyPair);
                                obj.setRate(rateValue);
                                obj.update();

                                Log.d("update", "currencyPair");
                            }
                        }


                        hideDialogProgress();

                        if (mListener != null)
                        {
                            mListener.refreshUi(true);
                        }
                    }
                };

        // Unlike errorListenerA, this one always closes the dialog and shows the no-connection
        // toast.
        Response.ErrorListener errorListener =
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        hideDialogProgress();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                };

        StringRequest request = new StringRequest(url, requestStringListenerB, errorListener);
        MyApplication.getInstance().addRequestQueue(request, TAG);

    }

    /**
     * Builds the Yahoo-format URL for the metal list; under YAHOO that list is the empty one from
     * the constructor.
     */
    private String getUrlB_METAL_CURR()
    {
        return mDBManager.convertToUrl_YAHOO(mListB_METAL);
    }

    /**
     * Returns an empty string for any provider other than YAHOO and XIGNITE, such as
     * OPEN_EXCHANGE.
     */
    private String getUrlA()
    {
        String url = "";

        switch (mProvider)
        {
            case YAHOO:
                url = mDBManager.convertToUrl_YAHOO(mListA);
                break;
            case XIGNITE:
                url = mDBManager.convertToUrl_XIGNITE(mListA);
                break;
        }

        return url;
    }

    private void showDialogProgress()
    {
        if (this.pd != null)
        {
            this.pd.show();
        }
    }

    private void hideDialogProgress()
    {
        // Checks isShowing, so the several callbacks that may each end a request can all call this
        // without dismissing twice.
        if (this.pd != null && this.pd.isShowing())
        {
            this.pd.dismiss();
        }
    }

    /**
     * Rebuilds mListA from the database favourites, adds both preferred codes if absent and drops
     * USD. For providers other than YAHOO it also moves metal codes into a new mListB_METAL.
     */
    private void initial()
    {
        this.mListA = this.getListFavorite();

        // An empty favourites result is replaced by a fresh list before codes are appended to it.
        if (mListA.isEmpty())
        {
            mListA = new ArrayList<SimpleCurrencyPair>();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The defaults USD and EUR apply when the preferences are unset; matching below ignores
        // case.
        String codeFrom = pref.getString("sp_key_currency_code_from", "USD");
        String codeTo = pref.getString("sp_key_currency_code_to", "EUR");

        boolean isValidCodeFrom = false;
        boolean isValidCodeTo = false;

        for (SimpleCurrencyPair pair : mListA)
        {
            if (pair.getCurrencyCode().equalsIgnoreCase(codeFrom))
            {
                isValidCodeFrom = true;
            }

            if (pair.getCurrencyCode().equalsIgnoreCase(codeTo))
            {
                isValidCodeTo = true;
            }
        }

        // Example: favourites EUR and GBP with preferences JPY to EUR add one entry with code JPY
        // and pair USDJPY, since EUR is already present.
        if (!isValidCodeFrom)
        {
            SimpleCurrencyPair pair = new SimpleCurrencyPair();
            pair.setCurrencyCode(codeFrom);
            pair.setPair("USD" + codeFrom);

            mListA.add(pair);
        }

        if (!isValidCodeTo)
        {
            SimpleCurrencyPair pair = new SimpleCurrencyPair();
            pair.setCurrencyCode(codeTo);
            pair.setPair("USD" + codeTo);

            mListA.add(pair);
        }

        //Remove USDUSD
        for ( int i = 0; i < mListA.size(); i++ ) {
            SimpleCurrencyPair pair = mListA.get(i);
            // USD is the base of every request, and the response handlers append their own USD
            // entry at rate 1.0, so USD is not priced from the list.
            if (pair.getCurrencyCode().equalsIgnoreCase("USD")) {
                mListA.remove(i);
            }
        }

        // Under YAHOO the metal list and flag are left untouched, so metals stay in mListA and are
        // priced with the rest.
        switch (mProvider)
        {
            case YAHOO:
                break;

            default:
                this.mListB_METAL = new ArrayList<SimpleCurrencyPair>();
                String[] mList = Constants.listMetal;

                Log.d("initialLists", "list size: " + mListA.size());

                for (String mSymbol : mList)
                {
                    for (int i = 0; i < mListA.size(); i++)
                    {
                        // Matching entries are moved, not copied, so a metal is no longer priced
                        // through mListA and each list's size matches its own response.
                        if (mListA.get(i).getCurrencyCode().equalsIgnoreCase(mSymbol))
                        {
                            SimpleCurrencyPair pair = mListA.get(i);
                            mListB_METAL.add(pair);
                            mListA.remove(i);
                        }
                    }
                }

                Log.d("initialLists", "list size: " + mListA.size());
                Log.d("initialLists", "mListMetal size: " + mListB_METAL.size());

                if (mListB_METAL.size() > 0)
                {
                    hasMetalCurrencies = true;
                }
                else
                {
                    hasMetalCurrencies = false;
                }

                break;
        }

    }

    private List<SimpleCurrencyPair> getListFavorite()
    {
        // Called by initial() on every update, so favourites changed between updates are picked
        // up.
        return DbAdapter.getSingleInstance().fetchListOfSimpleCurrenciesPair(true);
    }

}
