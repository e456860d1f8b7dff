/*
 * Refreshes exchange rates and purges old chart data each time an intent arrives, on
 * IntentService's worker thread.
 */
package com.obbemex.currencyexchange.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obbemex.currencyexchange.asynctask.AutoUpdate;
import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;

import java.util.concurrent.ExecutionException;

public class UpdateExRateIntentService extends IntentService {


    public UpdateExRateIntentService() {
        super("Currency FX - Service");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network connection the rate update is skipped, but old charts are purged in
        // every case.
        if(NetworkConnectivity.hasNetworkConnection(this)) {
            update(UpdateExRateIntentService.this);
        }
        purgeOlderCharts();
    }


    // Both wait for their task, since the service stops once onHandleIntent returns.
    private void update(Context context){
        try {
            // get() blocks this thread until the task finishes. An interruption or a task failure
            // is printed, and the purge still runs afterwards.
            new AutoUpdate(context).execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }


    private void purgeOlderCharts() {
        try {
            new PurgeOlderChart(this).execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }


}
