/*
 * Sets up the shared chart base for the one-day period. onViewCreated sets chartPeriodType, shows
 * or hides the indicator container according to the "key_chart_onclick" preference, and builds the
 * line chart. Between onStart and onStop, a receiver listens for the action derived from the
 * period and passes each intent to updateCallingByBroadcasting.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obbemex.currencyexchange.chart.ChartPeriodType;

public class OneDayChartFragment extends MyBaseFragment {

    private static final String TAG = "OneDayChartFragment";
    protected OneDayReceiver receiver;

    public OneDayChartFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before onStart, so the period is set before mRegisterBroadCast uses
        // it to choose the action.
        chartPeriodType = ChartPeriodType.ONE_DAY;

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

        mUnRegisterBroadCase();
    }

    private void mRegisterBroadCast(){
        IntentFilter filter = new IntentFilter();
        // The action name comes from the period's custom value, so each period fragment listens on
        // its own action.
        filter.addAction(getAction(chartPeriodType.getCustomValue()));
        receiver = new OneDayReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    private void mUnRegisterBroadCase(){
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getChartName() {
        // The stored-name slot is chosen by the period's custom value. The default "usdsgd1d"
        // applies until a name is stored.
        return sp.getString(Constants.KEY_FILE_NAMES[chartPeriodType.getCustomValue()], "usdsgd1d");
    }

    private class OneDayReceiver extends BroadcastReceiver {

        public OneDayReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            updateCallingByBroadcasting(arg1);
        }
    }
}
