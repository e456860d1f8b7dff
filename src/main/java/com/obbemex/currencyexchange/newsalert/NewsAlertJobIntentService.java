package com.obbemex.currencyexchange.newsalert;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Job-service form of NewsAlertIntentService: the same news check for one alert.
 */
public class NewsAlertJobIntentService extends JobIntentService {

    /**
     * Must differ from the other job ids (2 alarms, 4 price alerts, 5 rate updates).
     */
    private static final int JOB_ID = 6;

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, NewsAlertJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        NewsAlertIntentService.checkNews(NewsAlertJobIntentService.this, intent.getExtras());
    }
}
