/*
 * Recycler adapter that shows one chart container row per list entry. Each row inflates the
 * container layout and, on every bind, asks ChartViewHolder to attach the chart fragment through
 * MainActivity. The strings in the list only set the row count and are never read.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;

import java.util.List;

public class ChartsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> list;
    private FragmentManager fragmentManager;

    public ChartsRecyclerAdapter(List<String> objects, Context context, FragmentManager fragmentManager) {
        this.list = objects;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.context).inflate(R.layout.container, parent, false);
        return ChartViewHolder.newInstance(view, fragmentManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChartViewHolder chartViewHolder = (ChartViewHolder) holder;
        chartViewHolder.updateTab();
    }

    @Override
    public int getItemCount() {

        // A null list yields no rows instead of throwing.
        return this.list == null ? 0 : this.list.size();
    }


}
