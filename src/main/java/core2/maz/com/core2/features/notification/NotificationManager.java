/*
 * Builds and posts push notifications for the three link kinds routed from
 * MyFirebaseMessagingService: saved articles, in-app menu links and web URLs. Each builder takes
 * the same steps: choose the app logo or a downloaded image as the large icon, ensure maz_channel
 * exists on API 26+, take the title from getNotificationContentTitle and a random id from
 * getRandomNotificationId. A content intent to NotificationContentIntentHandler carries the
 * message and link. The article variant also adds Cancel and Save action broadcasts to
 * NotificationReciever, whose request codes derive from the same id. clearNotification cancels a
 * posted notification by that id.
 */
package core2.maz.com.core2.features.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.exception.CoreException;

import java.util.Random;

public class NotificationManager {

    /**
     * link is the l_url payload value, while url is an optional large-image address. The call from
     * MyFirebaseMessagingService passes empty title and url, so the logo and app name are used.
     * Every exception, including a null item, is logged and swallowed, so nothing is posted in
     * that case.
     */
    public static void showNotificationForSaveArticle(ItemNotification item, String message, Context context, String link, String title, String url) throws CoreException {

        try {

            // The large icon defaults to the launcher logo converted to a Bitmap. It is swapped
            // only when url is non-empty and the fetched image is non-empty.
            Bitmap largeIcon = GenericUtilsKt.getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo));

            if (!AppUtils.isEmpty(url)) {
                Bitmap image = GenericUtilsKt.bitmapFromImageURL(url);
                if (!AppUtils.isEmpty(image)) {
                    largeIcon = image;
                }
            }

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "maz_channel")
                    .setContentTitle(getNotificationContentTitle(context, title))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(largeIcon);

            if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            }

            int intPushNotificationId;
            // One random id drives the notify call, the content intent and the Save action, with
            // id+1 for the delete intent and the Cancel action. A new notification whose id equals
            // one still showing replaces it.
            intPushNotificationId = getRandomNotificationId();

            notificationBuilder.setAutoCancel(true);
            Intent finalIntent = new Intent(context, NotificationContentIntentHandler.class);
            // An empty string rather than null is used when the item has no content URL, so the
            // content_url extra is always a string.
            String contentUrl = "";
            if (!TextUtils.isEmpty(item.getContentUrl())) {
                contentUrl = item.getContentUrl();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("notification", true);
            bundle.putString("notification_msg", message);
            bundle.putString("l_url", link);
            bundle.putString("articleId", item.getIdentifier());
            bundle.putString("content_url", contentUrl);
            // The whole item travels as a Serializable extra alongside its identifier and content
            // URL.
            bundle.putSerializable("payload_item", item);
            finalIntent.putExtras(bundle);
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            // opens on notification body click
            notificationBuilder.setContentIntent(GenericUtilsKt.getFCMPendingIntent(intPushNotificationId, context, finalIntent));

            // fires when the notification is dismissed
            notificationBuilder.setDeleteIntent(GenericUtilsKt.deleteFCMPendingIntent(intPushNotificationId + 1, context, finalIntent));

            // Both actions carry the item's identifier and title to the receiver; only the dismiss
            // flag differs, true for Cancel and false for Save.
            notificationBuilder.addAction(
                    R.drawable.dismiss_notification_icon,
                    context.getString(R.string.kCancel),
                    prepareArticleAddActionPendingIntent(intPushNotificationId, context, item.getIdentifier(), link, message, contentUrl, item.getTitle(), true)
            );

            notificationBuilder.addAction(
                    R.drawable.save_notification_icon,
                    context.getString(R.string.save),
                    prepareArticleAddActionPendingIntent(intPushNotificationId, context, item.getIdentifier(), link, message, contentUrl, item.getTitle(), false)
            );

            notificationBuilder.setChannelId("maz_channel");

            notificationManager.notify(intPushNotificationId, notificationBuilder.build());


        } catch (final Exception e) {
            Log.d("Exception", "showNotificationForSaveArticle: ");
        }
    }

    /**
     * Example: nextInt(8001) giving 4344 yields 4344 + 1000 = 5344.
     */
    public static int getRandomNotificationId() {
        // Bounds are inclusive: nextInt(8001) returns 0 to 8000, so ids span 1000 through 9000 and
        // id+1 is at most 9001.
        int min = 1000;
        int max = 9000;
        Random r = new Random();
        return r.nextInt(max + 1 - min) + min;
    }

    /**
     * Broadcast to NotificationReciever. The notification's id is stored as KEY_NOTIFICATION_ID,
     * and the boolean tells dismiss from save; dismiss uses request code id+1.
     */
    private static PendingIntent prepareArticleAddActionPendingIntent(int notificationId, Context context, String identifierId, String link, String message, String contentUrl, String title, boolean isForDismissNotification) {

        // The extras hold the notification id, article, link, message, title and which button was
        // pressed, so the receiver needs no other source to cancel the notification or save the
        // article.
        Intent intent = new Intent(context, NotificationReciever.class);
        intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
        intent.putExtra("articleId", identifierId);
        intent.putExtra("l_url", link);
        intent.putExtra("notification_msg", message);
        intent.putExtra("KEY_IS_DISMISS_NOTIFICATION", isForDismissNotification);
        intent.putExtra("title", title);

        // Separate request codes keep the two actions as distinct PendingIntents. Intents that
        // differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite the
        // first one's extras with the second's. Example: id 5344 gives Save 5344 and Cancel 5345.
        return PendingIntent.getBroadcast(context, isForDismissNotification ? notificationId + 1 : notificationId /* Request code */, intent,
                GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT));
    }


    /**
     * Same construction as the article variant, without item extras or action buttons. The content
     * intent carries only the notification marker, message and link, and a delete intent is still
     * attached with id+1.
     */
    public static void showNotificationForMenuType(String message, Context context, String link, String title, String url) throws CoreException {

        try {

            Bitmap largeIcon = GenericUtilsKt.getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo));

            if (!AppUtils.isEmpty(url)) {
                Bitmap image = GenericUtilsKt.bitmapFromImageURL(url);
                if (!AppUtils.isEmpty(image)) {
                    largeIcon = image;
                }
            }

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "maz_channel")
                    .setContentTitle(getNotificationContentTitle(context, title))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(largeIcon);

            if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            }

            int intPushNotificationId = getRandomNotificationId();

            notificationBuilder.setAutoCancel(true);
            Intent finalIntent = new Intent(context, NotificationContentIntentHandler.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("notification", true);
            bundle.putString("notification_msg", message);
            bundle.putString("l_url", link);
            finalIntent.putExtras(bundle);
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            // opens on notification body click
            notificationBuilder.setContentIntent(GenericUtilsKt.getFCMPendingIntent(intPushNotificationId, context, finalIntent));

            // fires when the notification is dismissed
            notificationBuilder.setDeleteIntent(GenericUtilsKt.deleteFCMPendingIntent(intPushNotificationId + 1, context, finalIntent));

            notificationBuilder.setChannelId("maz_channel");

            notificationManager.notify(intPushNotificationId, notificationBuilder.build());


        } catch (final Exception e) {
            Log.d("showNotification", "showNotificationForMenuType: ");

        }
    }

    /**
     * For http links. The content intent carries the message and l_url, but unlike the other two
     * variants it sets no FLAG_ACTIVITY_CLEAR_TOP and attaches no delete intent.
     */
    public static void showNotificationForUrl(String link, String message, Context context, String title, String url) throws CoreException {

        try {

            Bitmap largeIcon = GenericUtilsKt.getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo));

            if (!AppUtils.isEmpty(url)) {
                Bitmap image = GenericUtilsKt.bitmapFromImageURL(url);
                if (!AppUtils.isEmpty(image)) {
                    largeIcon = image;
                }
            }

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "maz_channel")
                    .setContentTitle(getNotificationContentTitle(context, title))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(largeIcon);

            if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.notification);
            }

            notificationBuilder.setAutoCancel(true);


            int intPushNotificationId = getRandomNotificationId();

            Intent finalIntent = new Intent(context, NotificationContentIntentHandler.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("notification", true);
            bundle.putString("notification_msg", message);
            bundle.putString("l_url", link);
            finalIntent.putExtras(bundle);


            // opens on notification body click
            notificationBuilder.setContentIntent(GenericUtilsKt.getFCMPendingIntent(intPushNotificationId, context, finalIntent));

            notificationBuilder.setChannelId("maz_channel");

            notificationManager.notify(intPushNotificationId, notificationBuilder.build());

        } catch (final Exception e) {
            Log.d("showNotificationForUrl", "showNotificationForUrl: ");
        }
    }

    /**
     * Cancels by the id that was passed to notify, going through the application context; any
     * failure is only logged.
     */
    public static void clearNotification(int id, Context context) {

        try {
            android.app.NotificationManager manager = (android.app.NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        } catch (final Exception e) {
            Log.d("clearNotification", "clearNotification: ");

        }
    }

    public static void closeNotificationDrawer(Context context) {

        // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to collapse the notification shade and other
        // system dialogs.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Every builder in this class routes its title through here. A title that AppUtils treats as
     * empty falls back to the kAppName string.
     */
    private static String getNotificationContentTitle(Context context, String title) {
        if (!AppUtils.isEmpty(title)) {
            return title;
        } else {
            return context.getString(R.string.kAppName);
        }
    }

}
