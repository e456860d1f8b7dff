/*
 * Starts a background AutoUpdate when the device has a network connection, and always starts a
 * PurgeOlderChart task.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbemex.currencyexchange.asynctask.AutoUpdate;
import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;

public class UpdatesReceiver extends BroadcastReceiver {
	private AutoUpdate autoRate = null;
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		//auto-rate		
		if (NetworkConnectivity.hasNetworkConnection(ctx)) {
			
			// A second broadcast on the same instance cancels the running AutoUpdate and starts a
			// new one.
			if (autoRate == null) {
				autoRate = new AutoUpdate(ctx);
				autoRate.execute();
			}
			else{
				autoRate.cancel(true);
				autoRate = null;
				autoRate = new AutoUpdate(ctx);
				autoRate.execute();
			}
			
		}
		
		// auto-purge
		purgeOlderCharts(ctx);
		
	}
	
	private void purgeOlderCharts(Context context) {
		new PurgeOlderChart(context).execute();
	}

}
