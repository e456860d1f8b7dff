/*
 * Lists the favourite currencies, each row holding the stored amount converted at that currency's
 * rate against the stored "from" currency. onCreateView loads the default preferences first,
 * because getList reads them while setupRecyclerView builds the list and its adapter. Between
 * onStart and onStop a receiver listens for the refresh action and rebuilds the rows on the
 * handler, refilling the same list object the adapter holds. Tapping a row saves its code as the
 * new "from" currency and broadcasts a request to redraw the chart.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.adapters_recycler.FavoritesRecyclerAdapter;
import com.obbemex.currencyexchange.adapters_recycler.OnRecyclerItemClickedListener;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.FavoriteObject;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerViewFragment extends Fragment implements OnRecyclerItemClickedListener {

    /**
     * Passed as the only argument to fetchDBObjectList in getDboList.
     */
    private static final boolean isFavorite = true;
    
    private FavoritesRecyclerAdapter adapter;
    private SharedPreferences sp;
        
    private List<FavoriteObject> list;
    private FavoritesViewReceiver mReceiver;

    private Handler mHandler = new Handler();

    public FavoriteRecyclerViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Must be set before setupRecyclerView, since getList reads the from-code and amount from
        // these preferences.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View inflatedView = inflater.inflate(R.layout.favorite_list_recycler_view,
                container, false);

        RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.favorites_recycler_view);
        setupRecyclerView(recyclerView);
        return inflatedView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // This list object is handed to the adapter; refreshAdapter clears and refills it rather
        // than replacing it, so the adapter keeps seeing the current rows.
        list = getList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavoritesRecyclerAdapter(list, this, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so each start pairs with one stop and
        // refresh broadcasts sent while stopped are not received.
        setUpBroadCastReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshAdapter() {
        // Posted to the handler created with the fragment, so the list and adapter are changed on
        // that handler's looper thread, not inside onReceive.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A detached fragment has no activity, and getList needs it for the
                    // exchange-rate lookup, so the rebuild is skipped.
                    if (getActivity() == null) {
                        return;
                    }

                    List<FavoriteObject> list2 = getList();
                    list.clear();
                    // Notified once after clearing and again only after a non-empty refill; if
                    // getList returns nothing, the list stays empty and the first notify has
                    // already updated the view.
                    adapter.notifyDataSetChanged();
                    if (list2.size() > 0) {
                        for (FavoriteObject item : list2) {
                            list.add(item);
                        }

                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e1) {
                    // Any failure during the rebuild is only printed, which can leave the list
                    // cleared.
                    e1.printStackTrace();
                }
            }
        });
    }

    private void setUpBroadCastReceiver() {
        IntentFilter filter = new IntentFilter("com.obbemex.currencyexchange.FavoriteList.Refresh");
        mReceiver = new FavoritesViewReceiver();
        getActivity().registerReceiver(mReceiver, filter);
    }

    private class FavoritesViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obbemex.currencyexchange.FavoriteList.Refresh")) {
                refreshAdapter();
            }
        }
    }

    public List<FavoriteObject> getList() {
        List<DBObject> l = getDboList();
        List<FavoriteObject> newList = new ArrayList<FavoriteObject>();

        Converter converter = new Converter();
        // "USD" is used only when the key is absent; a stored empty string is replaced by "SGD".
        String code2 = sp.getString("sp_key_currency_code_from", "USD"); // code2 is currencyFrom
        if (code2 == null || (code2 != null && code2.length() == 0)) {
            code2 = "SGD";
        }

        for (DBObject dbo : l) {
            String code1 = dbo.getCurrencyCode(); // code1 is currencyTo
            FavoriteObject fo = new FavoriteObject();
            fo.setDbo(dbo);
            // One rate lookup is made per favourite row, converting against the same from-code.
            double exRate = converter.getExchangeRateAutoCheck(code1, code2, getActivity());
                            
            // Re-read for each row and a comma becomes a dot, so "2,5" parses as 2.5; with a rate
            // of 1.35 the value passed to numberOfDecimals is 3.375. Text that is not a number
            // makes Double.valueOf throw.
            String str_amount_f = sp.getString("sp_key_currency_amount_f", "1");
            if (str_amount_f.contains(",")) {
                str_amount_f = str_amount_f.replace(",", ".");
            }
            fo.setExchangeResult(MyUtils.numberOfDecimals(exRate * Double.valueOf(str_amount_f)));

            newList.add(fo);
        }
        
        return newList;
    }

    private void updateMainActivity() {
        // Broadcast with the MAIN action carrying a true chart-update flag.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.putExtra("com.obbemex.currencyexchange.key_is_update_chart", true);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void OnItemClicked(View v, int position) {
        // The position indexes the same list the adapter displays.
        FavoriteObject f = list.get(position);
        String currencyCode = f.getDbo().getCurrencyCode();
        // commit writes synchronously, so the new from-code is saved before the broadcast goes
        // out.
        sp.edit().putString("sp_key_currency_code_from", currencyCode).commit();
        updateMainActivity();
    }

    /**
     * The string variant of the click callback does nothing here.
     */
    @Override
    public void OnItemClicked(View v, String item) {
    }

    public List<DBObject> getDboList() {
        return DbAdapter.getSingleInstance().fetchDBObjectList(isFavorite);
    }
}
