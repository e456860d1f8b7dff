/*
 * Runs the same price alert check as PriceAlertIntentService, but as queued JobIntentService work.
 * Each alert with its service flag on is compared with the current rate, activated targets crossed
 * for the first time are latched and saved, alerts with no activated target are switched off, and
 * a newly crossed target posts one notification.
 */
package com.obbemex.currencyexchange.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obbemex.currencyexchange.Converter;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.pricealert.NotificationUtils;
import com.obbemex.currencyexchange.pricealert.PriceAlert;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.util.List;

public class PriceAlertJobIntentService extends JobIntentService {

    /**
     * Fixed job id for this class's enqueueWork calls.
     */
    private static final int JOB_ID = 4;

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, PriceAlertJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        updateAndCheck(PriceAlertJobIntentService.this);
    }


    private void updateAndCheck(Context context) {
        DbAdapter dbAdapter = DbAdapter.getSingleInstance();
        List<PriceAlert> itemList = dbAdapter.fetchListPriceAlert();

        Converter converter = new Converter();
        for (PriceAlert alert : itemList) {
            if (alert.isServiceOn()) {
                boolean isTriggeredUpperPrice = alert.isTriggeredUpperPrice();
                boolean isTriggeredLowerPrice = alert.isTriggeredLowerPrice();

                boolean isActivateUpperPrice = alert.isActivateUpperPrice();
                boolean isActivateLowerPrice = alert.isActivateLowerPrice();

                String fromCode = alert.getCurrencyCodeFrom();
                String toCode = alert.getCurrencyCodeTo();
                int id = alert.getId();

                double rate = converter.getExchangeRateAutoCheck(toCode, fromCode, context);
                String result = MyUtils.numberOfDecimals(rate);

                boolean notifUpper = false;
                boolean notifLower = false;

                if (!isTriggeredUpperPrice && isActivateUpperPrice && rate >= alert.getUpperTargetPrice()) {
                    alert.setIsTriggeredUpperPrice(true);
                    alert.update();
                    notifUpper = true;
                }

                // Each target fires at most once while its trigger flag stays set. With an
                // activated lower target of 0.90 and a rate of 0.88, rate <= target latches the
                // lower flag and a notification follows.
                if (!isTriggeredLowerPrice && isActivateLowerPrice && rate <= alert.getLowerTargetPrice()) {
                    alert.setIsTriggeredLowerPrice(true);
                    alert.update();
                    notifLower = true;
                }

                // If neither upper nor lower alarm is active, then set service off
                boolean isUpperServiceOff = !alert.isActivateUpperPrice();
                // The activate flags read here hold the same values as above, since the loop
                // changes only the trigger and service flags; when both are false, the alert is
                // turned off.
                boolean isLowerServiceOff = !alert.isActivateLowerPrice();

                if (isUpperServiceOff && isLowerServiceOff) {
                    alert.setIsServiceOn(false);
                    alert.update();
                }


                if (notifUpper || notifLower) {
                    // One notification per alert per pass, keyed by the alert id, even when both
                    // targets fired.
                    NotificationUtils.crateNotification(context, id, fromCode, toCode, result);
                }
            }


        }

    }


}
