/*
 * Shows a list of news alerts in a RecyclerView, or a single placeholder row when the list is
 * empty. getItemCount and getItemViewType together switch to one row of type EMPTY_VIEW when the
 * list has no entries. onCreateViewHolder inflates either the placeholder or an alert row for that
 * type. onBindViewHolder fills each alert row from the matching list entry, using NewsAlertUtils
 * for the frequency label, flag drawable and start-time text, while clicks and switch toggles
 * reach the listener through NewsItemVH.
 */
package com.obbemex.currencyexchange.newsalert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.adapters_recycler.EmptyViewHolder;
import com.obbemex.currencyexchange.adapters_recycler.OnNewsItemClickedListener;

import java.util.List;

public class NewsAlertRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the placeholder row; super.getItemViewType returns 0 for alert rows, so the
     * two types never clash.
     */
    public static final  int EMPTY_VIEW = 10;
    private int mTypeTemp;
    private List<NewsAlert> mList;
    private OnNewsItemClickedListener mListener;
    /**
     * Chooses black placeholder text for a light theme and white text otherwise.
     */
    private boolean isLightTheme;

    public NewsAlertRecyclerAdapter(List<NewsAlert> list, boolean isLightTheme,
                                    OnNewsItemClickedListener listener) {
        mList = list;
        this.isLightTheme = isLightTheme;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder holder = null;

        if (viewType == EMPTY_VIEW) {
            View emptyView = LayoutInflater.from(context).inflate(
                    R.layout.empty_list_view, viewGroup, false);

            TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty_view);
            if (isLightTheme) {
                tvEmpty.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            } else {
                tvEmpty.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            }

            holder = EmptyViewHolder.newInstance(emptyView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_news_alert, viewGroup, false);

            holder = NewsItemVH.newInstance(itemView, mListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mTypeTemp only holds the type of the row bound most recently; nothing else in this class
        // reads it.
        mTypeTemp = getItemViewType(position);

        if (mTypeTemp == EMPTY_VIEW) {
            EmptyViewHolder h = (EmptyViewHolder) holder;
            String title = h.getContext().getResources().getString(R.string.no_item);
            h.setTvTitle(title);
        } else {
            NewsItemVH h = (NewsItemVH) holder;
            Context context = h.getContext();

            // The position indexes mList directly, which holds because the placeholder type only
            // occurs when mList is empty.
            NewsAlert newsAlert = mList.get(position);
            String currencyCode = newsAlert.getCurrencyCode();
            int alertFreqType = newsAlert.getAlertFrequency();
            boolean isEnabled = newsAlert.isEnabled();

            String alertFreqText = NewsAlertUtils.intervalToString(context, alertFreqType);
            int flagResourcesId = NewsAlertUtils.getFlagResourcesId(context, currencyCode);

            long startTime = newsAlert.getStartTime();
            String startTimeText = NewsAlertUtils.startTimeToString(startTime);

            h.setFlag(flagResourcesId);
            h.setCurrencyCode(currencyCode);
            h.setAlertFreq(alertFreqText);
            h.setStartTime(startTimeText);
            h.setEnabled(isEnabled);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can show: 3 alerts give 3 rows, 0
        // alerts give 1.
        return mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() == 0) {
            return EMPTY_VIEW;
        }

        return super.getItemViewType(position);
    }

    public void updateList(List<NewsAlert> list){
        // The adapter keeps the caller's list reference, and notifyDataSetChanged rebinds every
        // row because no per-item change is worked out.
        this.mList = list;
        notifyDataSetChanged();
    }
}
