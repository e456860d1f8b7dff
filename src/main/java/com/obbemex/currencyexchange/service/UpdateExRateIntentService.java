package com.obbemex.currencyexchange.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obbemex.currencyexchange.asynctask.AutoUpdate;
import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;

public class UpdateExRateIntentService extends IntentService {


    public UpdateExRateIntentService() {
        super("Currency FX - Service");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Rates are fetched only with a network connection.
        if(NetworkConnectivity.hasNetworkConnection(this)) {
            update(UpdateExRateIntentService.this);
        }
        // Purging old chart data runs even when offline.
        purgeOlderCharts();
    }


    private void update(Context context){
        new AutoUpdate(context).execute();
    }


    private void purgeOlderCharts() {
        new PurgeOlderChart(this).execute();
    }


}
