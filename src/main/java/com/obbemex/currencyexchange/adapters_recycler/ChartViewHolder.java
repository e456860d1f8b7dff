/*
 * Row holder for the chart list that hands a chart fragment to MainActivity when it is bound.
 * updateTab reuses the fragment already registered under FRAGMENT_TAG in the given
 * FragmentManager, or creates a fresh one, and passes it to MainActivity.updateMainChartTab.
 */
package com.obbemex.currencyexchange.adapters_recycler;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.ChartsContentFragmentTradingViewWidget;
import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;

public class ChartViewHolder extends RecyclerView.ViewHolder {

    /**
     * Lookup tag; an existing chart fragment is reused only if it was added under this exact tag.
     */
    public static final String FRAGMENT_TAG = "RECYCLER_CHART_TAB";
    private View viewContent;
    private FragmentManager fragmentManager;

    public ChartViewHolder(View itemView, View viewContent, FragmentManager fragmentManager) {
        super(itemView);
        this.viewContent = viewContent;
        this.fragmentManager = fragmentManager;
    }

    public static RecyclerView.ViewHolder newInstance(View view, FragmentManager fragmentManager) {

        View viewContainer = view.findViewById(R.id.view_container);
        return new ChartViewHolder(view, viewContainer, fragmentManager);
    }


    public void updateTab() {
        // The container's context must be a MainActivity, otherwise this cast throws.
        MainActivity mainActivity = (MainActivity) viewContent.getContext();
        ChartsContentFragmentTradingViewWidget fragment = findRecyclerChartFragment();
        if (fragment == null) {
            fragment = new ChartsContentFragmentTradingViewWidget();
        }

        mainActivity.updateMainChartTab(fragment);
    }

    private ChartsContentFragmentTradingViewWidget findRecyclerChartFragment() {

        return (ChartsContentFragmentTradingViewWidget) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }
}
