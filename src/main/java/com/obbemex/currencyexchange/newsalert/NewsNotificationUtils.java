/*
 * Posts a news notification for a currency; tapping it or its More action opens WebViewActivity
 * with the news URL. crateNotification picks one of two builders by API level. Each builder sets
 * the text, a big-text style, the count and sound, packs the currency code and URL into extras,
 * and wraps the intent in a back stack under MainActivity. notificationId serves as both the
 * PendingIntent request code and the notification id, so posting again with the same id replaces
 * the shown notification and its intent extras.
 */
package com.obbemex.currencyexchange.newsalert;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.WebViewActivity;

public class NewsNotificationUtils {

    /**
     * Chooses the builder by API level. Both set ic_notification_small as the small icon; the
     * Lollipop variant uses ic_action_news for More, the other variant ic_action_news_dark.
     */
    public static void crateNotification(Context context, String currencyCode, int notificationId, String title, String body,
                                         int numberOfNews, String url) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            crateNotification_Lollipop(context, currencyCode, notificationId, title, body, numberOfNews, url);
        } else {
            crateNotification_LOW(context, currencyCode, notificationId, title, body, numberOfNews, url);
        }
    }

    public static void crateNotification_LOW(Context context, String currencyCode, int notificationId, String title, String body,
                                             int numberOfNews, String url) {
        // The channel id is the package name; on Android 8 and later, a channel with that id must
        // already exist for the notification to appear.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setTicker(context.getString(R.string.app_name));
        // DEFAULT_SOUND requests only the default sound; vibration and lights are not requested.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // setAutoCancel dismisses the notification once the user taps its body.
        builder.setAutoCancel(true);
        // setNumber sets the count shown by launchers that display badge numbers.
        builder.setNumber(numberOfNews);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        // Passing the builder attaches the style, so the expanded view shows the whole body
        // instead of one truncated line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);

        // These extras go to WebViewActivity: the URL to load, the currency, and markers saying
        // the launch came from a news notification.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_NOTIFICATION_ACTION_NEWS", true);
        bundle.putString("currency_code", currencyCode);
        bundle.putString("KEY_WEB_URL", url);
        bundle.putString("my_intent_type", "notification");

        Intent resultIntent = new Intent(context, WebViewActivity.class);
        resultIntent.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack adds MainActivity and its declared parents, so pressing Back from the web
        // page returns into the app instead of leaving it.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, and FLAG_IMMUTABLE, which is required when targeting Android 12 or later,
        // keeps other apps from filling in or changing the intent.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The More action added next reuses this same intent, so the action and a tap on the body
        // open the same page.
        builder.setContentIntent(resultPendingIntent);

        // Add More Button
        builder.addAction(R.drawable.ic_action_news_dark, context.getResources().getString(R.string.more), resultPendingIntent);

        // Build Notification
        Notification notification = builder.build();

        // Display the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting with an id that is already shown updates that notification in place instead of
        // adding a second one.
        notificationManager.notify(notificationId, notification);
    }

    public static void crateNotification_Lollipop(Context context, String currencyCode, int notificationId, String title, String body,
                                                  int numberOfNews, String url) {
        // Identical to the variant above apart from the More action's icon.
        // Keep the extras, flags and request code in step between the two.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // Auto-cancel is set once here, and it still removes the notification when the user taps
        // it.
        builder.setAutoCancel(true);
        builder.setNumber(numberOfNews);
        builder.setWhen(System.currentTimeMillis());

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_NOTIFICATION_ACTION_NEWS", true);
        bundle.putString("currency_code", currencyCode);
        bundle.putString("KEY_WEB_URL", url);
        bundle.putString("my_intent_type", "notification");

        Intent resultIntent = new Intent(context, WebViewActivity.class);
        resultIntent.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);

        // Add More Button
        builder.addAction(R.drawable.ic_action_news, context.getResources().getString(R.string.more), resultPendingIntent);

        // Build Notification
        Notification notification = builder.build();

        // Display the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, notification);
    }

}
