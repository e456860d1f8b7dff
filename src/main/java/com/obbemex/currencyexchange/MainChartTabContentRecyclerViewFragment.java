package com.obbemex.currencyexchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.adapters_recycler.ChartViewHolder;
import com.obbemex.currencyexchange.adapters_recycler.ChartsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's chart page: a list of one row whose binding has MainActivity put the chart
 * fragment (tag ChartViewHolder.FRAGMENT_TAG) into the row's view_container.
 */
public class MainChartTabContentRecyclerViewFragment extends Fragment {

    public MainChartTabContentRecyclerViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.main_chart_tab_recycler_view, container, false);

        RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.chart_recycler_view);
        setupRecyclerView(recyclerView);
        return inflatedView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // One row, the chart. The adapter reads only the size of the list.
        List<String> list = new ArrayList<>();
        list.add(ChartViewHolder.FRAGMENT_TAG);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // MainActivity adds the chart fragment to its own fragment manager, where the view holder
        // looks it up again.
        ChartsRecyclerAdapter adapter = new ChartsRecyclerAdapter(list, getActivity(),
                getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
    }
}
