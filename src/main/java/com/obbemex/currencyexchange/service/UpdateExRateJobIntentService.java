/*
 * Background job that runs the AutoUpdate task when a network connection is available, and then
 * runs PurgeOlderChart whether or not there is one. Each task is waited on, so the two run in
 * order on the job's worker thread.
 */
package com.obbemex.currencyexchange.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.obbemex.currencyexchange.asynctask.AutoUpdate;
import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.utils.NetworkConnectivity;

import java.util.concurrent.ExecutionException;

public class UpdateExRateJobIntentService extends JobIntentService {

   /**
    * JobIntentService needs every enqueue for this service class to use the same job id, so all
    * callers share this value through enqueueWork.
    */
   private static int JOB_ID = 5;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UpdateExRateJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if (NetworkConnectivity.hasNetworkConnection(this)) {
            update(this);
        }
        // Purging sits outside the connectivity check, so charts are still trimmed offline.
        purgeOlderCharts();

    }

    /**
     * Waits for the task, since the job and its wakelock end when onHandleWork returns.
     */
    private void update(Context context) {
        AutoUpdate updater = new AutoUpdate(context);
        try {
            updater.execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void purgeOlderCharts() {
        PurgeOlderChart purge = new PurgeOlderChart(this);
        try {
            // A failure or interrupt is only printed, so the job still ends normally.
            purge.execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
