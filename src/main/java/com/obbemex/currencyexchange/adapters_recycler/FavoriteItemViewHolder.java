/*
 * Row holder for a favorite currency that holds the flag, currency name, full name and exchange
 * result views and reports clicks on the whole row. newInstance looks up the child views in the
 * row layout, and the adapter fills them through the setters. onClick forwards the row's layout
 * position to the listener.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;

public class FavoriteItemViewHolder extends RecyclerView.ViewHolder implements View
        .OnClickListener {

    private final ImageView ivFlag;
    private final TextView tvCurrencyName;
    private final TextView tvCurrencyFullName;
    private final TextView tvExchangeResult;
    private OnRecyclerItemClickedListener listener;


    public FavoriteItemViewHolder(View itemView, ImageView ivFlag, TextView tvCurrencyName,
                                  TextView tvCurrencyFullName,
                                  TextView tvExchangeResult, OnRecyclerItemClickedListener listener) {
        super(itemView);
        // The whole row is the click target, not a single child view.
        itemView.setOnClickListener(this);
        this.ivFlag = ivFlag;
        this.tvCurrencyName = tvCurrencyName;
        this.tvCurrencyFullName = tvCurrencyFullName;
        this.tvExchangeResult = tvExchangeResult;
        this.listener = listener;
    }

    public static FavoriteItemViewHolder newInstance(View parent, OnRecyclerItemClickedListener
            listener) {
        ImageView ivFlag = (ImageView) parent.findViewById(R.id.iv_currency_flag);
        TextView tvCurrencyName = (TextView) parent.findViewById(R.id.tv_currency_name);
        // The full name is shown in the view with id tv_currency_code.
        TextView tvCurrencyFullName = (TextView) parent.findViewById(R.id.tv_currency_code);
        TextView tvExchangeResult = (TextView) parent.findViewById(R.id.tv_exchange_result);

        return new FavoriteItemViewHolder(parent, ivFlag,
                tvCurrencyName, tvCurrencyFullName, tvExchangeResult, listener);
    }

    /**
     * Takes a drawable resource id, which the adapter derives from the currency name.
     */
    public void setIvFlag(int imgId) {
        this.ivFlag.setImageResource(imgId);
    }

    public void setTvCurrencyName(String strCurrencyName) {
        this.tvCurrencyName.setText(strCurrencyName);
    }

    public void setTvCurrencyFullName(String strCurrencyFullName) {
        this.tvCurrencyFullName.setText(strCurrencyFullName);
    }

    public void setTvExchangeResult(String strExchangeResult) {
        this.tvExchangeResult.setText(strExchangeResult);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Uses the int overload; getLayoutPosition gives the position as currently laid out,
            // which can differ from the adapter position while updates are pending.
            listener.OnItemClicked(view, getLayoutPosition());
        }
    }
}
