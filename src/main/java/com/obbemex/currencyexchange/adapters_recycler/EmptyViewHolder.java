/*
 * Placeholder row holder shown when a list has no items; adapters set its message through
 * setTvTitle.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public EmptyViewHolder(View itemView, TextView textView) {
        super(itemView);
        this.textView = textView;
    }

    public static EmptyViewHolder newInstance(View parent) {

        TextView tvTitle = (TextView) parent.findViewById(R.id.tv_empty_view);

        return new EmptyViewHolder(parent, tvTitle);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Taken from the text view so adapters can resolve string resources for the message without
     * holding their own Context.
     */
    public Context getContext() {
        return this.textView.getContext();
    }

    public void setTvTitle(String strTitle) {

        this.textView.setText(strTitle);
    }
}
