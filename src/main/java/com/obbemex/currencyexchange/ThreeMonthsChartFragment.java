/*
 * Three-month page of the exchange-rate chart. It sets the period type and shows or hides the
 * indicator container from the "key_chart_onclick" preference, then draws the chart. Between
 * onStart and onStop it listens for this period's broadcast action and passes each intent to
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

public class ThreeMonthsChartFragment extends MyBaseFragment {
	private ThreeMonthsReceiver receiver;

	// ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================	
	
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		// Set before initLineChart and before onStart, since both depend on the period type; the
		// receiver's action is built from it.
		chartPeriodType = ChartPeriodType.THREE_MONTHS;		
		
		if (vIndicatorContainer != null) {
			if (sp.getBoolean("key_chart_onclick", false) == false)
				vIndicatorContainer.setVisibility(View.GONE);
			else
				vIndicatorContainer.setVisibility(View.VISIBLE);
		}						
		
		initLineChart(v);
	}

	public void onStart() {
		super.onStart();
		
		//register BroadcastReceiver
		mRegisterBroadCast();
	}
	
	public void onStop() {
		super.onStop();
		
		//unregister BroadcastReceiver
		mUnRegisterBroadCast();
	}
		
	// ===========================================================
    // User-defined Methods
    // ===========================================================	
	
	private void mRegisterBroadCast(){
		IntentFilter filter = new IntentFilter();
		// The action string is derived from the period's custom value, so this receiver hears only
		// three-month updates.
		filter.addAction(getAction(chartPeriodType.getCustomValue()));
		
		// A new receiver on each start; onStop unregisters that same instance, keeping the two
		// calls paired.
		receiver = new ThreeMonthsReceiver();
		getActivity().registerReceiver(receiver, filter);
	}
	
	private void mUnRegisterBroadCast(){
		getActivity().unregisterReceiver(receiver);
	}		

	// ===========================================================
    // Getters & Setters
    // ===========================================================

	@Override
	public String getChartName() {
		// Falls back to "usdsgd3m" when no name is stored under KEY_FILE_NAMES[3].
		return sp.getString(Constants.KEY_FILE_NAMES[3], "usdsgd3m");
	}
	
	@SuppressWarnings("unused")
	private boolean getIsShowProgressBar(){
		// Defaults to false when the preference was never written.
		return sp.getBoolean("sp_key_progress_bar_3M", false);
	}
		
	// ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
	
	private class ThreeMonthsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			updateCallingByBroadcasting(intent);			
		}
		
	}
}
