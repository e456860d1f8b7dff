/*
 * Lists favorite currencies with flag, names and exchange result, or a single placeholder row when
 * the list is empty. getItemViewType returns EMPTY_VIEW for an empty list, and getItemCount then
 * reports one row. The create and bind methods branch on that type to use EmptyViewHolder or
 * FavoriteItemViewHolder.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.model.FavoriteObject;

import java.util.List;
import java.util.Locale;

public class FavoritesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FavoriteObject> list;
    private OnRecyclerItemClickedListener listener;
    private Context context;
    /**
     * View type of the placeholder row, distinct from the 0 that normal rows get from the
     * superclass.
     */
    private static final int EMPTY_VIEW = 10;

    public FavoritesRecyclerAdapter(List<FavoriteObject> objects, OnRecyclerItemClickedListener
            listener,
                                    Context context) {
        this.list = objects;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setList(List<FavoriteObject> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_list_view, parent, false);
            return EmptyViewHolder.newInstance(v);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_item_layout,
                parent, false);
        return FavoriteItemViewHolder.newInstance(view, this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        if (itemViewType == EMPTY_VIEW) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            String title = viewHolder.getContext().getResources().getString(R.string.no_item);
            viewHolder.setTvTitle(title);
            return;
        }

        FavoriteItemViewHolder favoriteItemViewHolder = (FavoriteItemViewHolder) holder;

        FavoriteObject object = list.get(position);
        String currencyName = object.getDbo().getCurrencyName();
        String currencyFullName = object.getDbo().getCurrencyFullName();
        // Lowercasing with Locale.US keeps the result independent of the device locale, so "USD"
        // always maps to flag_usd.
        String drawableName = "flag_" + currencyName.toLowerCase(Locale.US);
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context
                .getPackageName());
        String exchangeResult = object.getExchangeResult();

        favoriteItemViewHolder.setIvFlag(resId);
        favoriteItemViewHolder.setTvCurrencyName(currencyName);
        favoriteItemViewHolder.setTvCurrencyFullName(currencyFullName);
        favoriteItemViewHolder.setTvExchangeResult(exchangeResult);
    }


    @Override
    public int getItemCount() {
        // An empty list still gives one row, the placeholder.
        return list.size() > 0 ? list.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }


}
