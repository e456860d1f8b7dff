/*
 * Sets up the shared chart base for the one-year period. It sets chartPeriodType, shows or hides
 * the indicator container from the "key_chart_onclick" preference, and builds the line chart.
 * Between onStart and onStop, it receives this period's broadcast action and hands each intent to
 * updateCallingByBroadcasting.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obbemex.currencyexchange.chart.ChartPeriodType;

public class OneYearChartFragment extends MyBaseFragment {

    /**
     * Holds the receiver registered in onStart, so onStop can unregister the same instance.
     */
    private OneYearReceiver receiver;

    public OneYearChartFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before onStart, because mRegisterBroadCast derives the action name from this
        // value.
        chartPeriodType = ChartPeriodType.ONE_YEAR;
        if (vIndicatorContainer != null) {
            if (sp.getBoolean("key_chart_onclick", false)) {
                vIndicatorContainer.setVisibility(View.VISIBLE);
            } else {
                vIndicatorContainer.setVisibility(View.GONE);
            }
        }

        initLineChart(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        mRegisterBroadCast();
    }

    @Override
    public void onStop() {
        super.onStop();

        mUnRegisterBroadCast();
    }

    private void mRegisterBroadCast() {
        IntentFilter filter = new IntentFilter();
        // The action is derived from the one-year period's custom value, which keeps these
        // broadcasts apart from the other periods'.
        filter.addAction(getAction(chartPeriodType.getCustomValue()));
        receiver = new OneYearReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    private void mUnRegisterBroadCast(){
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getChartName() {
        // This reads slot 4 of KEY_FILE_NAMES directly rather than going through chartPeriodType.
        // The default "usdsgd1y" applies until a name is stored.
        return sp.getString(Constants.KEY_FILE_NAMES[4], "usdsgd1y");
    }

    private boolean getIsShowProgressBar(){
        return sp.getBoolean("sp_key_progress_bar_1y", false);
    }

    /**
     * Every broadcast that passes the filter is forwarded to updateCallingByBroadcasting without
     * inspecting the intent.
     */
    private class OneYearReceiver extends BroadcastReceiver {

        public OneYearReceiver() { }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            updateCallingByBroadcasting(arg1);
        }
    }
}
