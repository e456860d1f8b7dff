/*
 * Shows news items with an ad row at every AD_FREQ-th position after the first, or one placeholder
 * row while the list is empty. getItemViewType marks the placeholder and the ad positions, and
 * getItemCount adds the ad rows to the item count. onBindViewHolder maps each row position back to
 * a list index that skips the ads. The isLoadingNews flag only chooses the placeholder text,
 * loading or no news.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.design_patterns.ViewHolderFactory;
import com.obbemex.currencyexchange.model.NewsObject;

import java.util.ArrayList;
import java.util.List;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = NewsRecyclerAdapter.class.getSimpleName();
    private List<NewsObject> list;
    private OnRecyclerItemClickedListener listener;
    /**
     * NORMAL_VIEW equals the 0 that super.getItemViewType returns, so normal rows get this type
     * without it being named.
     */
    public static final int NORMAL_VIEW = 0;
    public static final int EMPTY_VIEW = 10;
    public static final int AD_VIEW = 11;
    public static final int FB_VIEW = 12;
    /**
     * Type returned for ad positions; its value 12 equals FB_VIEW, so those rows take the FB_VIEW
     * paths: created through ViewHolderFactory and left unbound.
     */
    private static final int AD_DEF_VIEW = 12;
    private boolean isLoadingNews = false;

    private static final int AD_FREQ = 7;

    /**
     * Only affects the placeholder text at its next bind; it does not refresh the rows itself.
     */
    public void setLoadingNews(boolean loadingNews) {
        isLoadingNews = loadingNews;
    }

    public NewsRecyclerAdapter(List<NewsObject> objects, OnRecyclerItemClickedListener listener,
                               boolean isLoadingNews) {
        this.list = objects;
        this.listener = listener;
        this.isLoadingNews = isLoadingNews;
    }

    public void cleanList() {
        // Replaces the list with a new empty one, which makes the adapter show only the
        // placeholder row.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addList(List<NewsObject> list) {
        // Replaces the whole list rather than appending to it, then redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        if (viewType == EMPTY_VIEW) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_list_view, parent, false);
            return EmptyViewHolder.newInstance(v);
        }

        if (viewType == AD_VIEW || viewType == FB_VIEW) {
            // Ad rows of both types are built by ViewHolderFactory from the view type.
            return new ViewHolderFactory(parent.getContext(), parent, viewType).getViewHolder();
        }

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_news, parent, false);
        return NewsItemViewHolder.newInstance(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        if (itemViewType == EMPTY_VIEW) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            String title;
            Context context = viewHolder.getContext();
            // The same empty row serves two states: news still being fetched, shown with "..."
            // appended, or a fetch that returned nothing.
            if (isLoadingNews) {
                title = context.getResources().getString(R.string.loading_news) + "...";
            } else {
                title = context.getResources().getString(R.string.no_news);
            }
            viewHolder.setTvTitle(title);
            return;
        }

        if (itemViewType == AD_VIEW) {
            EasyForexAdsViewHolder easyForexAdsViewHolder = (EasyForexAdsViewHolder) holder;
            easyForexAdsViewHolder.reset();
            return;
        }

        if (itemViewType == FB_VIEW) {
            return;
        }


        // Skip the ad rows inserted every AD_FREQ positions
        int index;

        // Position 8 gives 8 - 8/7 = 7, and position 15 gives 15 - 2 = 13, so one item is skipped
        // per ad row passed. Positions up to 7 map unchanged, since position 7 itself is an ad.
        if (position > AD_FREQ) {
            index = position - position / AD_FREQ;
        } else {
            index = position;
        }

        NewsItemViewHolder viewHolder = (NewsItemViewHolder) holder;
        NewsObject object = list.get(index);
        String title = object.getTitle();
        String description = object.getDescription();
        String newsProvider = object.getNewsProvider();
        viewHolder.setNewsObject(object);
        viewHolder.setTvTitle(object.getTitle());
        viewHolder.setTvDescription(object.getDescription());
        viewHolder.setTvNewsProvider(object.getNewsProvider());
        viewHolder.setTvPubDate(object.getDisplayDateTime());

    }


    @Override
    public int getItemCount() {
        // An empty list still needs one row for the placeholder.
        if (list.size() == 0) {
            return 1;
        }
        // Adds the ad rows that fall among the items: rows 7, 14, 21 ... are ads, so the first ad
        // follows 7 items and each later one 6 more. For example, 10 items give 10 + 1 = 11 rows,
        // with the ad at row 7, and 20 items 20 + 3 = 23 rows.
        return list.size() + (list.size() - 2) / (AD_FREQ - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0) {
            return EMPTY_VIEW;
        }

        // Position 0 is excluded so the list never starts with an ad; rows 7, 14, 21 and so on are
        // ads.
        if (position != 0 && position % AD_FREQ == 0) {
            return AD_DEF_VIEW;
        }

        return super.getItemViewType(position);
    }


}
