/*
 * Holds one alert row's two flag images and three text views, looked up once in newInstance so
 * binding does no view searches. The adapter calls the setters on each bind. The price setters
 * color text red for a triggered limit and otherwise black or white by theme. A tap on the row
 * reports its layout position to the listener, which the activity uses as an index into its list.
 */
package com.obbemex.currencyexchange.pricealert;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.adapters_recycler.OnRecyclerItemClickedListener;

public class PriceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private ImageView ivFrom, ivTo;
	private TextView tvTwoCurrencies, tvUpperPrice, tvLowerPrice;
    private OnRecyclerItemClickedListener listener;

	private Context mContext;

	public PriceItemViewHolder(View itemView,
	                           ImageView ivFrom, ImageView ivTo,
	                           TextView tvTwoCurrencies, TextView tvUpperPrice, TextView tvLowerPrice,
	                           OnRecyclerItemClickedListener listener) {
		super(itemView);
		// Context of the row view, used for color lookups here and by the adapter for flag
		// resources and strings.
		mContext = itemView.getContext();

		this.ivFrom = ivFrom;
		this.ivTo = ivTo;
		this.tvTwoCurrencies = tvTwoCurrencies;
		this.tvUpperPrice = tvUpperPrice;
		this.tvLowerPrice = tvLowerPrice;

		// The whole row is clickable, not a single child view.
		itemView.setOnClickListener(this);

		this.listener = listener;
	}

	public static PriceItemViewHolder newInstance(View v, OnRecyclerItemClickedListener listener) {

		ImageView imgFrom = v.findViewById(R.id.iv_flag_from);
		ImageView imgTo = v.findViewById(R.id.iv_flag_to);
		TextView tvTwoCurrencies = v.findViewById(R.id.tv_two_currencies);
		TextView tvUpperPrice = v.findViewById(R.id.tv_upper_price);
		TextView tvLowerPrice = v.findViewById(R.id.tv_lower_price);

		return new PriceItemViewHolder(v, imgFrom, imgTo,
				tvTwoCurrencies, tvUpperPrice, tvLowerPrice, listener);
	}

	public void setFlagFrom(int res) {
		ivFrom.setImageResource(res);
	}

	public void setFlagTo(int res) {
		ivTo.setImageResource(res);
	}

	public void setTwoCurrencies(String str) {
		tvTwoCurrencies.setText(str);
	}

	public void setUpperPrice(String str, boolean isTriggered, boolean isLightTheme) {
		// A triggered limit takes precedence over the theme, so it shows red in both themes.
		if (isTriggered) {
			tvUpperPrice.setTextColor(mContext.getResources().getColor(R.color.color_red));
		} else if (isLightTheme) {
			tvUpperPrice.setTextColor(mContext.getResources().getColor(android.R.color.black));
		} else {
			tvUpperPrice.setTextColor(mContext.getResources().getColor(android.R.color.white));
		}
		tvUpperPrice.setText(str);
	}

	public void setLowerPrice(String str, boolean isTriggered, boolean isLightTheme) {
		// Same color rule as setUpperPrice.
		if (isTriggered) {
			tvLowerPrice.setTextColor(mContext.getResources().getColor(R.color.color_red));
		} else if (isLightTheme) {
			tvLowerPrice.setTextColor(mContext.getResources().getColor(android.R.color.black));
		} else {
			tvLowerPrice.setTextColor(mContext.getResources().getColor(android.R.color.white));
		}
		tvLowerPrice.setText(str);
	}

	public Context getContext() {
		return mContext;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		switch (compoundButton.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
        // Taps are ignored without a listener. getLayoutPosition is the position as currently laid
        // out, which the activity passes straight to list.get.
        if (listener != null) {
            listener.OnItemClicked(v, getLayoutPosition());
        }
	}
}
