package com.obbemex.currencyexchange;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one currency row (adapter_item_view) of the currency pickers, kept as the row's
 * tag.
 */
class ViewHolder {
	ImageView ivFlag;
	TextView tvCurrencyName;
	TextView tvCurrencyFullName;
	CheckBox cbFavorite;
}
