/*
 * Receives the app's broadcasts and turns each one into queued background work, choosing the
 * service by action. Boot and first-boot broadcasts and setting changes go to
 * AlarmJobIntentService with the matching KEY_ACTION. The exchange-rate alarm starts the rate
 * update, a parent news alarm returns to AlarmJobIntentService as ACTION_SET_NEWS_ALARM with its
 * extras, and a child news alarm starts the news alert check. On API 21 and up the work is queued
 * through a JobIntentService's enqueueWork, and below that through startService; any other action
 * is ignored.
 */
package com.obbemex.currencyexchange.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obbemex.currencyexchange.newsalert.NewsAlertIntentService;
import com.obbemex.currencyexchange.newsalert.NewsAlertJobIntentService;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";
    // PENDING INTENT FOR AUTO UPDATE
    public static final String ACTION_UPDATE_EX_RATE = "com.obbemex.currencyexchange.UPDATE_EX_RATE";

    public static final String ACTION_CHECK_NEWS_SERVICE = "com.obbemex.currencyexchange.CHECK_NEWS_SERVICE";
    public static final String ACTION_SET_NEWS_ALERT_SERVICE = "com.obbemex.currencyexchange.SET_NEWS_ALERT";

    public static final String ACTION_ON_SETTING_CHANGED = "com.obbemex.currencyexchange.ON_CHANGE_FREQUENCY";

    public static final String ACTION_BOOT_1ST_TIME = "com.obbemex.currencyexchange.ACTION_BOOT_1ST_TIME";
    private static final String ACTION_BOOT_COMPLETE = Intent.ACTION_BOOT_COMPLETED;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);

        // Actions are compared ignoring case, and a missing or empty action returns early.
        if (action == null || action.length() == 0) {
            return;
        }

        // A first-run broadcast is handled like a real boot, so both re-arm the exchange-rate
        // alarm and every enabled news alert.
        if (action.equalsIgnoreCase(ACTION_BOOT_COMPLETE) ||
                action.equalsIgnoreCase(ACTION_BOOT_1ST_TIME)) {
            startAlarmService(context, AlarmJobIntentService.ACTION_ON_BOOT_COMPLETED);

        } else if (action.equalsIgnoreCase(ACTION_ON_SETTING_CHANGED)) {
            startAlarmService(context, AlarmJobIntentService.ACTION_CHANGE_AUTO_UPDATE_SETS);

        } else if (action.equalsIgnoreCase(ACTION_UPDATE_EX_RATE)) {
            startUpdateEXRateService(context);

        } else if (action.equalsIgnoreCase(ACTION_SET_NEWS_ALERT_SERVICE)) {
            startAlarmService_NEWS_ALERT(context, intent, AlarmJobIntentService.ACTION_SET_NEWS_ALARM);

        } else if (action.equalsIgnoreCase(ACTION_CHECK_NEWS_SERVICE)) {
            startNewsAlertIntentService(context, intent);
        }
    }

    private void startNewsAlertIntentService(Context context, Intent intent) {
        final Bundle _extras = intent.getExtras();
        // The broadcast must carry extras, since getExtras returns null without them and clone
        // would then throw. The clone gives the queued intent its own Bundle.
        Bundle extras = (Bundle) _extras.clone();

        Intent it = new Intent(context, NewsAlertIntentService.class);
        it.putExtras(extras);

        // Job service from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NewsAlertJobIntentService.enqueueWork(context, it);
        } else {
            context.startService(it);
        }
    }

    private void startUpdateEXRateService(Context context) {
        Intent it = new Intent(context, UpdateExRateIntentService.class);
        // Job service from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UpdateExRateJobIntentService.enqueueWork(context, it);
        } else {
            context.startService(it);
        }

    }

    private void startAlarmService_NEWS_ALERT(Context context, Intent intent, String action) {
        final Bundle _extras = intent.getExtras();
        // Cloning before adding KEY_ACTION leaves the received broadcast's Bundle unchanged, while
        // the id, currency_code and is_parent extras pass on to onActionSetNewsAlert.
        Bundle extras = (Bundle) _extras.clone();
        extras.putString(AlarmJobIntentService.KEY_ACTION, action);

        Intent it = new Intent(context, AlarmIntentService.class);
        it.putExtras(extras);

        // Job service from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmJobIntentService.enqueueWork(context, it);
        } else {
            context.startService(it);
        }
    }

    private void startAlarmService(Context context, String action) {
        try {
            Intent intent = new Intent(context, AlarmIntentService.class);

            Bundle extras = new Bundle();
            extras.putString(AlarmJobIntentService.KEY_ACTION, action);
            intent.putExtras(extras);

            // Job service from API 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmJobIntentService.enqueueWork(context, intent);
            } else {
                context.startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
