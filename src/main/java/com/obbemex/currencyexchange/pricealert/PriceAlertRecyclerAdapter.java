/*
 * Shows price alerts as rows with both currency flags, a pair label and the upper and lower target
 * prices. When the list is empty it reports one row of type EMPTY_VIEW and binds a placeholder
 * with the no_item text instead. Text colors follow the theme flag fixed at construction, and
 * PriceItemViewHolder colors the prices of triggered limits red. updateList swaps in a new list
 * and rebinds every row.
 */
package com.obbemex.currencyexchange.pricealert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.adapters_recycler.EmptyViewHolder;
import com.obbemex.currencyexchange.adapters_recycler.OnRecyclerItemClickedListener;
import com.obbemex.currencyexchange.utils.MyUtils;
import com.obbemex.currencyexchange.widget.WidgetUtils;

import java.util.List;

public class PriceAlertRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied; the activity removes from this same list on swipe before
	 * calling updateList.
	 */
	private List<PriceAlert> mItemList;
	private OnRecyclerItemClickedListener listener;

	private int iNumberOfDecimal = 0;
	private boolean isLightTheme;

	/**
	 * Any value other than the 0 the base getItemViewType returns works here; the activity's swipe
	 * handler checks it too.
	 */
	public static final int EMPTY_VIEW = 10; // for empty state

	public PriceAlertRecyclerAdapter(List<PriceAlert> itemList, boolean isLightTheme,
	                                 int iNumberOfDecimal, OnRecyclerItemClickedListener listener){
		this.mItemList = itemList;
		this.isLightTheme = isLightTheme;
		this.iNumberOfDecimal = iNumberOfDecimal;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		// The placeholder row is inflated from its own layout, with its text colored for the
		// theme.
		if (viewType == EMPTY_VIEW) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.empty_list_view, parent, false);
			TextView tvEmptyView = view.findViewById(R.id.tv_empty_view);

			// set color
			if (isLightTheme) {
				tvEmptyView.setTextColor(context.getResources().getColor(android.R.color.black));
			} else {
				tvEmptyView.setTextColor(context.getResources().getColor(android.R.color.white));
			}

			return EmptyViewHolder.newInstance(view);
		}

		View v = LayoutInflater
				.from(context)
				.inflate(R.layout.list_item_price_alert_recyler_view, parent, false);

		TextView tvTitle = v.findViewById(R.id.tv_two_currencies);
		TextView tvFrom = v.findViewById(R.id.tv_upper_price);
		TextView tvTo = v.findViewById(R.id.tv_lower_price);

		// Colors are set once at inflation because the theme flag never changes for this adapter;
		// the two price views are colored again on each bind by the holder's setters.
		if (isLightTheme) {
			tvTitle.setTextColor(context.getResources().getColor(android.R.color.black));
			tvFrom.setTextColor(context.getResources().getColor(android.R.color.black));
			tvTo.setTextColor(context.getResources().getColor(android.R.color.black));
		} else {
			tvTitle.setTextColor(context.getResources().getColor(android.R.color.white));
			tvFrom.setTextColor(context.getResources().getColor(android.R.color.white));
			tvTo.setTextColor(context.getResources().getColor(android.R.color.white));
		}

		return PriceItemViewHolder.newInstance(v, listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The placeholder only occurs while the list is empty, at position 0.
		if (getItemViewType(position) == EMPTY_VIEW) {
			EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
			String message = emptyViewHolder.getContext().getResources().getString(R.string.no_item);
			emptyViewHolder.setTvTitle(message);
			return;
		}

		PriceItemViewHolder priceItemViewHolder = (PriceItemViewHolder) holder;

		// get item
		PriceAlert priceAlert = mItemList.get(position);

		Context context = priceItemViewHolder.getContext();

		String currencyCodeFrom = priceAlert.getCurrencyCodeFrom();
		String currencyCodeTo = priceAlert.getCurrencyCodeTo();

		// For example, codes USD and EUR give the label "USD / EUR".
		String twoCurrencies = currencyCodeFrom + " / " + currencyCodeTo;
		int drawableFromId = WidgetUtils.getFlagResourcesId(context, currencyCodeFrom);
		int drawableToId = WidgetUtils.getFlagResourcesId(context, currencyCodeTo);

		// resolve rate
		double dUpper = priceAlert.getUpperTargetPrice();
		double dLower = priceAlert.getLowerTargetPrice();
		// Both prices are formatted even when a limit is inactive; "-" then replaces the text of
		// an inactive one, while the triggered flag alone still decides its color.
		String valueUpper = MyUtils.convertNumberOfString(dUpper, iNumberOfDecimal);
		String valueLower = MyUtils.convertNumberOfString(dLower, iNumberOfDecimal);

		priceItemViewHolder.setTwoCurrencies(twoCurrencies);
		priceItemViewHolder.setFlagFrom(drawableFromId);
		priceItemViewHolder.setFlagTo(drawableToId);

		boolean isTriggeredUpper = priceAlert.isTriggeredUpperPrice();
		boolean isTriggeredLower = priceAlert.isTriggeredLowerPrice();
		boolean isActiveUpper = priceAlert.isActivateUpperPrice();
		boolean isActiveLower = priceAlert.isActivateLowerPrice();

		if (isActiveUpper) {
			priceItemViewHolder.setUpperPrice(valueUpper, isTriggeredUpper, isLightTheme);
		} else {
			priceItemViewHolder.setUpperPrice("-", isTriggeredUpper, isLightTheme);
		}

		if (isActiveLower) {
			priceItemViewHolder.setLowerPrice(valueLower, isTriggeredLower, isLightTheme);
		} else {
			priceItemViewHolder.setLowerPrice("-", isTriggeredLower, isLightTheme);
		}
	}

	@Override
	public int getItemCount() {
		// Reports one row for an empty list so the placeholder appears: 3 alerts give 3, and 0
		// alerts give 1.
		return (mItemList.size() > 0) ? mItemList.size() : 1; // for the purpose of empty view
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets EMPTY_VIEW while the list is empty, which with the count of 1 means
		// only position 0.
		if (mItemList.size() == 0) {
			return EMPTY_VIEW;
		}
		return super.getItemViewType(position);
	}

	public void updateList(List<PriceAlert> list) {
		// Replaces the reference rather than copying, and notifyDataSetChanged rebinds every row
		// since no finer change is known.
		mItemList = list;
		notifyDataSetChanged();
	}

}
