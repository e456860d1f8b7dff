/*
 * Shows a list of news items loaded from an RSS feed that covers the user's saved currency pair
 * plus USD. onViewCreated starts a fetch through AsyncRssNews, and its callback hands the parsed
 * items to notifyNewsChanged. That method sorts the items newest first, puts them in the adapter
 * and hides the progress bar. Between onStart and onStop a broadcast receiver listens for the
 * NEWS_RECEIVER action and runs the same fetch again. Tapping an item opens its URL in
 * WebViewActivity; the non-pro path calls InterstitialHelper.update first.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbemex.currencyexchange.adapters_recycler.NewsRecyclerAdapter;
import com.obbemex.currencyexchange.adapters_recycler.OnRecyclerItemClickedListener;
import com.obbemex.currencyexchange.asynctask.AsyncRssNews;
import com.obbemex.currencyexchange.model.NewsObject;
import com.obbemex.currencyexchange.utils.CalendarManager;
import com.obbemex.houseads2.library.store.StoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRecyclerViewFragment extends Fragment implements OnRecyclerItemClickedListener {
    public static final String KEY_CURRENCY_CODE = "KEY_CURRENCY_CODE";
    private Handler mHandler = new Handler();
    private NewsReceiver receiver;
    private NewsRecyclerAdapter recyclerAdapter;
    /**
     * list is the list handed to the adapter in setupRecyclerView. listTemp is replaced by a new
     * list on every feed result and then filled from it.
     */
    private List<NewsObject> listTemp, list;
    private ProgressBar progressBar;
    private int countQueryNews;
    /**
     * These flags and countQueryNews are reset at the start of every fetch in getNewsFeed.
     */
    private boolean isArrivedA = false, isArrivedB = false;
    private boolean isDoubleNews;

    public NewsRecyclerViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.news_recycler_view);
        setupRecyclerView(recyclerView);
        return view;
    }

    /**
     * Both lists are created again each time the view is built, so a recreated view starts with an
     * empty adapter.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        list = new ArrayList<>();
        listTemp = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new NewsRecyclerAdapter(list, this, true);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * A new receiver is created on each start. The receiver that onStop unregisters is therefore
     * the one registered by the matching onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obbemex.currencyexchange.NEWS_RECEIVER");
        receiver = new NewsReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar must be found before getNewsFeed runs, because both the result path and
        // the callback's catch hide it.
        progressBar = view.findViewById(R.id.my_progressBar);
        getNewsFeed();
    }

    private void test() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://feeds.finance.yahoo.com/rss/2.0/headline?s=EUR,USD&format=feed&type=rss&template=mobile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = error.toString();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.63 Safari/537.36");
                return headers;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    /**
     * Collects the distinct currency codes and starts one background RSS fetch. With from "GBP"
     * and to "JPY" the codes are GBP, JPY and USD. With both set to "USD", the map keys collapse
     * to the single code USD. With nothing stored, both default to "EUR", giving EUR and USD.
     */
    private void getNewsFeed() {
        isDoubleNews = false;
        countQueryNews = 0;
        isArrivedA = false;
        isArrivedB = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String fromCur = sp.getString("sp_key_currency_code_from", "EUR");
        String toCur = sp.getString("sp_key_currency_code_to", "EUR");

        List<String> currencyCodeList = new ArrayList<>();
        Map<String, String> currencyHash = new HashMap<>();
        if (fromCur != null) currencyHash.put(fromCur, fromCur);
        if (toCur != null) currencyHash.put(toCur, toCur);
        currencyHash.put("USD", "USD");

        // The order of the codes follows the HashMap's iteration order, not the order in which
        // they were put in.
        for (String key : currencyHash.keySet()) {
            currencyCodeList.add(key);
        }

        // The address built from the code list is the only argument passed to the background task.
        String yahooNewsRSS20 = Constants.getYahooNewsRSS20(currencyCodeList);
        AsyncRssNews async = new AsyncRssNews();
        async.setCallback(new AsyncRssNews.Callback() {
            @Override
            public void result(List<NewsObject> output) {
                // Any exception thrown while applying the results is caught here and only ends the
                // progress bar. It never propagates out of the callback.
                try {
                    notifyNewsChanged(output);
                } catch (Exception e) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        async.execute(yahooNewsRSS20);
    }

    /**
     * Copies the result, sorts it and replaces the adapter's content. A null ls throws at
     * ls.size(); the callback's catch then only hides the progress bar.
     */
    private void notifyNewsChanged(List<NewsObject> ls) {
        listTemp = new ArrayList<>();
        // The feed has answered: an empty list now reads "no news" rather than "loading".
        recyclerAdapter.setLoadingNews(false);
        // The adapter is emptied before new items are added, so a refetch triggered by a broadcast
        // replaces the list instead of adding to it.
        recyclerAdapter.cleanList();

        for (int i = 0; i < ls.size(); i++) {
            NewsObject daily = ls.get(i);
            listTemp.add(daily);
        }

        if (listTemp.size() > 0) {
            // Newest first; items without a publish date follow, in their relative order
            Collections.sort(listTemp, new Comparator<NewsObject>() {
                @Override
                public int compare(NewsObject lhs, NewsObject rhs) {
                    // Example: if lhs has date 0 and rhs has 5, Boolean.compare(true, false)
                    // returns 1, so lhs sorts after rhs.
                    if (lhs.getPubDate() == 0 || rhs.getPubDate() == 0)
                        return Boolean.compare(lhs.getPubDate() == 0, rhs.getPubDate() == 0);

                    Date obj1 = CalendarManager.convertToDate(lhs.getPubDate());
                    Date obj2 = CalendarManager.convertToDate(rhs.getPubDate());
                    // The arguments are reversed, so later dates come first. For dates 10 and 20,
                    // the item dated 20 sorts ahead.
                    return obj2.compareTo(obj1);
                }
            });

            recyclerAdapter.addList(listTemp);
        } else {
            recyclerAdapter.cleanList();
        }

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs a full fetch again, which also resets the counters and flags.
     */
    private void updateNews() {
        getNewsFeed();
    }

    /**
     * The String argument carries the article URL. A null URL is ignored. Both
     * branches open WebViewActivity; only the non-pro branch calls InterstitialHelper.update
     * first.
     */
    @Override
    public void OnItemClicked(View view, String url) {
        if(url != null){
            if (StoreManager.isPro()) {
                startWebView_PRO(url);
            } else {
                startWebView_LITE(url);
            }
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, rather than to the in-app
     * WebViewActivity.
     */
    private void startChrome(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    private void startWebView_PRO(String url){
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The URL goes under "KEY_WEB_URL", the same extra key the LITE path uses.
        bundle.putString("KEY_WEB_URL", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startWebView_LITE(String url){

        // The interstitial helper is updated before the web view activity starts.
        InterstitialHelper.update(getActivity());
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_WEB_URL", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Position-based clicks do nothing here; item taps are handled by the URL overload.
     */
    @Override
    public void OnItemClicked(View view, int position) {
    }

    private class NewsReceiver extends BroadcastReceiver {

        public NewsReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();

            // The intent filter already limits delivery to this action; the check repeats that
            // limit before refetching.
            if (action.equals("com.obbemex.currencyexchange.NEWS_RECEIVER")) {
                updateNews();
            }
        }
    }
}
