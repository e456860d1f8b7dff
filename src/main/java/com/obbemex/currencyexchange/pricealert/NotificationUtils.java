/*
 * Posts two kinds of system notifications: a price alert that opens MainActivity with the alert's
 * currency pair, and a news item that opens WebViewActivity on an article URL with MainActivity's
 * parent stack behind it. Each public method makes a PendingIntent keyed by the notification id,
 * gets a NotificationCompat builder from a shared helper, and picks how to post from the API
 * level. On API 26 and up it first registers a high-importance channel whose id is the package
 * name. Both builders use that same channel id. The two private enums only carry the visibility
 * and priority ints that are passed into the builders.
 */
package com.obbemex.currencyexchange.pricealert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.WebViewActivity;

public class NotificationUtils {

    //  Notification Visibility Options
    //  VISIBILITY_PRIVATE   = 0
    //  VISIBILITY_PUBLIC    = 1
    //  VISIBILITY_SECRET   = -1
    private enum NotificationVisibility {
        /**
         * Each constant pairs a visibility int, which both builders pass to setVisibility, with a
         * label and a small-icon id; buildNotification_LOLLIPOP takes its icon from here, while
         * buildNotification names ic_notification_small directly.
         */
        PUBLIC(1, "Public", R.drawable.ic_notification_small),
        PRIVATE(0, "Private", R.drawable.ic_notification_small),
        SECRET(-1, "Secret", R.drawable.ic_notification_small);
        private final int mVisibility;
        private final String mDescription;
        private final int mNotificationIconId;

        NotificationVisibility(int visibility, String description, int notificationIconId) {
            this.mVisibility = visibility;
            this.mDescription = description;
            this.mNotificationIconId = notificationIconId;
        }

        public int getVisibility() {
            return mVisibility;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getNotificationIconId() {
            return mNotificationIconId;
        }

    }

    /**
     * The int in value goes unchanged into setPriority in both builders; MAX and HIGH hold the
     * same number, so choosing either gives the same notification.
     */
    private enum Priority {
        DEFAULT(3),
        MAX(4),
        HIGH(4),
        LOW(2),
        MIN(1);
        private final int value;

        Priority(int value) {
            this.value = value;
        }

    }

    /**
     * Posts the notification for one price alert. id serves as both the PendingIntent request code
     * and the notification id, so a second call with the same id replaces the shown notification
     * instead of adding one, while different ids keep separate intents and extras.
     */
    public static void crateNotification(Context context, int id,
                                         String currencyCodeFrom,
                                         String currencyCodeTo,
                                         String strTargetPrice) {

        // Title and text are built once and reused for the channel description and the
        // notification itself.
        final CharSequence sContentTitle = getTitle(context);
        final CharSequence sContentText = getContentText(context, currencyCodeFrom, currencyCodeTo, strTargetPrice);
        NotificationVisibility notificationVisibility = NotificationVisibility.PUBLIC;
        Priority priority = Priority.MAX;

        // These extras reach MainActivity when the notification is tapped: a boolean flag plus the
        // alert's two currency codes.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_NOTIFICATION_ACTIONS", true);
        bundle.putString("sp_key_currency_code_from", currencyCodeFrom);
        bundle.putString("sp_key_currency_code_to", currencyCodeTo);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the activity start from a non-activity Context such as a service or
        // receiver. If MainActivity is already in the task, CLEAR_TOP finishes the activities
        // above it so that instance receives the intent.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(bundle);

        PendingIntent pendingIntent;
        // A later call with the same id and an equal intent gets the existing PendingIntent back
        // (intent equality ignores extras); FLAG_UPDATE_CURRENT puts this pair's extras in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE keeps the extras fixed once they are handed to the system, and newer
            // Android releases reject a PendingIntent that declares neither immutability nor
            // mutability.
            pendingIntent = PendingIntent.getActivity(context, id, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // API 21–25 post a fully built Notification without a channel. API 26 and up must attach a
        // channel or the system does not show the notification. Levels below 21 fall through to
        // the last branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            Notification notification = buildNotification_LOLLIPOP(context, id, pendingIntent,
                    sContentTitle, sContentText,
                    notificationVisibility, priority);
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            managerCompat.notify(id, notification);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id is the package name, the same id both builders pass to
            // NotificationCompat.Builder. Creating a channel that already exists only updates its
            // name and description, so the description ends up as the latest alert text, e.g. "1
            // USD = 0.92 EUR".
            String name = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(sContentText.toString());
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder notificationBuilder = buildNotification(context, id,
                    pendingIntent,
                    sContentTitle, sContentText,
                    notificationVisibility, priority);
            notificationManager.notify(id, notificationBuilder.build());

        } else {

            NotificationCompat.Builder notificationBuilder = buildNotification(context, id,
                    pendingIntent,
                    sContentTitle, sContentText,
                    notificationVisibility, priority);
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            managerCompat.notify(id, notificationBuilder.build());
        }
    }

    private static CharSequence getTitle(Context context) {

        // Example: if price_alert_title_notification resolves to "Price alert", the title becomes
        // "Price alert!".
        return (context.getResources().getString(R.string.price_alert_title_notification) + "!");
    }

    private static CharSequence getContentText(Context context, String currencyCodeFrom, String currencyCodeTo, String strTargetPrice) {

        // Example: from "USD", target "0.92" and to "EUR" give "1 USD = 0.92 EUR"; the price
        // string is inserted as given, with no formatting or rounding.
        return "1 " + currencyCodeFrom + " = " + strTargetPrice + " " + currencyCodeTo;
    }

    /**
     * Builds the finished Notification for API 21–25 and takes the small icon from the visibility
     * constant. Unlike buildNotification, it sets no large icon and no auto-cancel.
     */
    private static Notification buildNotification_LOLLIPOP(Context context, int id,
                                                           PendingIntent contentIntent,
                                                           CharSequence sContentTitle,
                                                           CharSequence sContentText,
                                                           NotificationVisibility nVisibilityEnum,
                                                           Priority priorityEnum) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setVisibility(nVisibilityEnum.getVisibility());
        builder.setTicker(sContentTitle);
        builder.setContentTitle(sContentTitle);
        builder.setContentInfo(" ");
        builder.setContentText(sContentText);
        builder.setPriority(priorityEnum.value);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(nVisibilityEnum.getNotificationIconId());
        // With highPriority true, the system may show this as a heads-up notification or launch
        // the intent directly; the same PendingIntent also handles an ordinary tap.
        builder.setFullScreenIntent(contentIntent, true);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }


    /**
     * Returns the builder without building it, so crateNotification_NEWS can add a count and a
     * BigTextStyle before calling build(); crateNotification builds it right away.
     */
    private static NotificationCompat.Builder buildNotification(Context context, int id,
                                                                PendingIntent contentIntent,
                                                                CharSequence sContentTitle,
                                                                CharSequence sContentText,
                                                                NotificationVisibility nVisibilityEnum,
                                                                Priority priorityEnum) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        mBuilder.setSmallIcon(R.drawable.ic_notification_small);
        // The launcher bitmap is decoded from resources again on every call, because nothing here
        // caches it.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        mBuilder.setVisibility(nVisibilityEnum.getVisibility());
        mBuilder.setTicker(sContentTitle);
        mBuilder.setContentTitle(sContentTitle);
        mBuilder.setContentInfo(" ");
        mBuilder.setContentText(sContentText);
        mBuilder.setPriority(priorityEnum.value);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setFullScreenIntent(contentIntent, true);
        mBuilder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification from the shade once its content intent fires.
        mBuilder.setAutoCancel(true);
        return mBuilder;
    }

    /**
     * @param context          The content context.
     * @param currencyCode     The currency code.
     * @param notificationId   The notification id  number.
     * @param title            The title of article news.
     * @param messageBody      The message body of the article news.
     * @param numberOfArticles The number of current articles.
     * @param link             The web_url of article news.
     */
    public static void crateNotification_NEWS(Context context,
                                              String currencyCode,
                                              int notificationId,
                                              String title,
                                              String messageBody,
                                              int numberOfArticles,
                                              String link) {

        CharSequence sContentTitle = title;
        CharSequence sContentText = messageBody;
        // One number is both the PendingIntent request code and the notification id, so news
        // posted with a repeated notificationId replaces the earlier notification.
        int numberID = notificationId;

        // Extras for WebViewActivity: the URL to open, the currency code, and a marker saying the
        // launch came from a notification.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_NOTIFICATION_ACTION_NEWS", true);
        bundle.putString("currency_code", currencyCode);
        bundle.putString("KEY_WEB_URL", link);
        bundle.putString("my_intent_type", "notification");

        Intent notificationIntent = new Intent(context, WebViewActivity.class);
        notificationIntent.putExtras(bundle);
        // This ensures that navigating backward from the Activity leads out your app to the Home Screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(notificationIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(numberID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Priority priority = Priority.MAX;
        NotificationCompat.Builder notificationBuilder = buildNotification(context, numberID,
                pendingIntent,
                sContentTitle, sContentText,
                NotificationVisibility.PUBLIC, priority);
        // The article count is attached to the notification; launchers that show badges may
        // display it as the count.
        notificationBuilder.setNumber(numberOfArticles);

        // Passing the builder to the constructor attaches the style to it, so no separate setStyle
        // call is needed; the expanded view then shows the whole messageBody instead of one
        // truncated line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
        bigTextStyle.setBigContentTitle(sContentTitle);
        bigTextStyle.bigText(sContentText);

        // Uses the same API split as crateNotification, but here every branch posts the single
        // builder prepared above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
            mNotificationManager.notify(numberID, notificationBuilder.build());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // News shares the package-name channel with price alerts, so the importance fixed when
            // the channel was first created applies to both kinds.
            String name = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(sContentText.toString());

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(numberID, notificationBuilder.build());

        } else {

            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
            mNotificationManager.notify(numberID, notificationBuilder.build());
        }
    }
}
