package com.obbemex.currencyexchange.newsalert;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.RssItem;
import com.obbemex.currencyexchange.parser.JSONParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The news check of one alert, started by its child alarm (extras "id" and "currency_code"):
 * fetches the feed for the alert's currency, posts one notification for the items newer than
 * last_news_pub_time and stores the newest time. NewsAlertJobIntentService runs the same check.
 */
public class NewsAlertIntentService extends IntentService {

    /**
     * Added to the alert id, so news notifications do not replace price-alert ones.
     */
    private static final int NOTIFICATION_ID_BASE = 30000;

    public NewsAlertIntentService() {
        super("Currency FX Free - News Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkNews(NewsAlertIntentService.this, intent.getExtras());
    }

    static void checkNews(Context context, Bundle extras) {
        if (extras == null)
            return;
        NewsAlert alert = DbAdapter.getSingleInstance().fetchNewsAlert(extras.getInt(NewsAlert.ID));
        // The alarm of a removed or disabled alert may still fire once.
        if (alert == null || !alert.isEnabled())
            return;

        String currencyCode = alert.getCurrencyCode();
        List<RssItem> items = JSONParser.toList20(
                Constants.getYahooNewsRSS20(Collections.singletonList(currencyCode)));
        if (items == null)
            return;

        // The feed's pubDate form, as AsyncRssNews reads it.
        SimpleDateFormat fmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        long lastNewsPubTime = alert.getLastNewsPubTime();
        RssItem newest = null;
        long newestTime = lastNewsPubTime;
        int numberOfNews = 0;
        for (RssItem item : items) {
            long time;
            try {
                time = fmt.parse(item.getPubDate()).getTime();
            } catch (ParseException | NullPointerException e) {
                // An item without a readable date cannot be told new from old.
                continue;
            }
            if (time > lastNewsPubTime) {
                numberOfNews++;
                if (time > newestTime) {
                    newestTime = time;
                    newest = item;
                }
            }
        }
        if (newest == null)
            return;

        createChannel(context);
        NewsNotificationUtils.crateNotification(context, currencyCode,
                NOTIFICATION_ID_BASE + alert.getId(), newest.getTitle(), newest.getDescription(),
                numberOfNews, newest.getLink());

        alert.setLastNewsPubTime(newestTime);
        alert.update();
    }

    /**
     * NewsNotificationUtils posts to the channel named by the package, as the price alerts do;
     * from Oreo on it must exist first.
     */
    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
