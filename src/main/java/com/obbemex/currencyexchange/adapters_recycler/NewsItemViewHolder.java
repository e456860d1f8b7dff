/*
 * Row holder for one news item that shows the title, description, provider and display date. It
 * also remembers the bound NewsObject so a click can report its link. The adapter must call
 * setNewsObject while binding, because onClick reads the link from it and passes it through the
 * String overload of the listener.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.model.NewsObject;

public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tvTitle;
    private final TextView tvDescription;
    private final TextView tvNewsProvider;
    private final TextView tvPubDate;
    private OnRecyclerItemClickedListener listener;
    /**
     * Set on every bind; onClick dereferences it, so a click before the first bind would throw.
     */
    private NewsObject newsObject;

    public NewsItemViewHolder(View itemView, TextView tvTitle, TextView tvDescription,
                              TextView tvNewsProvider, TextView tvPubDate, OnRecyclerItemClickedListener listener) {
        super(itemView);
        // The whole row opens the article, not a single text view.
        itemView.setOnClickListener(this);
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
        this.tvNewsProvider = tvNewsProvider;
        this.tvPubDate = tvPubDate;
        this.listener = listener;
    }

    public void setNewsObject(NewsObject newsObject) {
        this.newsObject = newsObject;
    }

    public static NewsItemViewHolder newInstance(View parent, OnRecyclerItemClickedListener listener) {

        TextView tvTitle = (TextView) parent.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) parent.findViewById(R.id.tv_description);
        TextView tvNewsProvider = (TextView) parent.findViewById(R.id.tv_news_provider);
        // The publication date goes to the view with id tv_display_date_time.
        TextView tvPubDate = (TextView) parent.findViewById(R.id.tv_display_date_time);

        return new NewsItemViewHolder(parent, tvTitle, tvDescription,
                tvNewsProvider, tvPubDate, listener);
    }


    public void setTvTitle(String strTitle) {

        tvTitle.setText(strTitle);
    }

    public void setTvDescription(String strDesc) {
        tvDescription.setText(strDesc);
    }

    public void setTvNewsProvider(String strNewsProvider) {
        tvNewsProvider.setText(strNewsProvider);
    }

    public void setTvPubDate(String strPubDate) {
        tvPubDate.setText(strPubDate);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Reports the article link rather than a position, so the listener can open it
            // directly.
            listener.OnItemClicked(view, this.newsObject.getLink());
        }
    }
}
