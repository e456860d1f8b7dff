/*
 * All-days chart page built on MyBaseFragment. After the base view setup it sets the period to
 * ALL_DAYS, shows or hides the indicator container according to "key_chart_onclick", and then
 * initialises the line chart. While started, it listens for the broadcast action derived from its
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

public class FiveYearsChartFragment extends MyBaseFragment {

    private FiveYearsReceiver receiver;    
    
    public FiveYearsChartFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initLineChart and before onStart, because the receiver's action name
        // is built from this period.
        chartPeriodType = ChartPeriodType.ALL_DAYS;

        if (vIndicatorContainer != null) {
            if (!sp.getBoolean("key_chart_onclick", false)) {
                vIndicatorContainer.setVisibility(View.GONE);
            } else {
                vIndicatorContainer.setVisibility(View.VISIBLE);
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
        // The action name comes from getAction applied to the period's custom value, so only
        // broadcasts for this period reach the receiver.
        filter.addAction(this.getAction(chartPeriodType.getCustomValue()));
        receiver = new FiveYearsReceiver();
        getActivity().registerReceiver(receiver, filter);
    }
    
    private void mUnRegisterBroadCast() {
        // Removes the receiver created in the matching onStart.
        getActivity().unregisterReceiver(receiver);
    }
    
    private class FiveYearsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCallingByBroadcasting(intent);
        }       
    }

    @Override
    public String getChartName() {
        // Index 5 of KEY_FILE_NAMES belongs to this period; "usdsgd5y" is the fallback.
        return sp.getString(Constants.KEY_FILE_NAMES[5], "usdsgd5y");
    }    
    
    private boolean getIsShowProgressBar() {
        // False when the preference has never been written.
        return sp.getBoolean("sp_key_progress_bar_5y", false);
    }
}
