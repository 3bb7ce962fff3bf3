/*
 * Receives Firebase Cloud Messaging data messages and turns them into system notifications.
 * onMessageReceived drops empty payloads and passes the data map to showNotification only when no
 * OneSignal app id is configured. showNotification picks a NotificationManager builder from the
 * l_url value, or falls back to the local sendNotification when there is no link. onNewToken
 * forwards a refreshed token by reflection to a Localytics wrapper class when a Localytics key is
 * set.
 */
package core2.maz.com.core2.features.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.exception.CoreException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Extras read by NotificationContentIntentHandler: a marker that the launch came from a
     * notification, plus the message text.
     */
    private static Bundle getBundleObject(String notificationMessage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("notification", true);
        bundle.putString("notification_msg", notificationMessage);
        return bundle;
    }


    /**
     * Builds a link-less notification. An empty title falls back to the app name, and the app logo
     * is replaced by the image at urlImage only when that download yields a non-empty bitmap. It
     * always posts with notification id 1, so each new link-less message replaces the previous one
     * instead of stacking. Any exception from channel creation or posting is logged and swallowed.
     */
    private static void sendNotification(Context context, String messageBody, String title, String urlImage) {

        Bitmap largeIcon = ((BitmapDrawable) context.getDrawable(R.mipmap.app_logo)).getBitmap();
        Intent finalIntent = new Intent(context, NotificationContentIntentHandler.class);
        finalIntent.putExtras(getBundleObject(messageBody));
        finalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder;

        if (AppUtils.isEmpty(title)) {
            title = MyApplication.getAppContext().getString(R.string.kAppName);
        }

        if (!AppUtils.isEmpty(urlImage)) {
            Bitmap image = GenericUtilsKt.bitmapFromImageURL(urlImage);
            if (!AppUtils.isEmpty(image)) {
                largeIcon = image;
            }
        }

        // The builder is created without a channel id; maz_channel is attached afterwards through
        // setChannelId.
        mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(GenericUtilsKt.getFCMPendingIntent(1, context, finalIntent))
                .setLargeIcon(largeIcon)
                .setChannelId("maz_channel");

        if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
            mBuilder.setSmallIcon(R.drawable.notification);
        } else {
            mBuilder.setSmallIcon(R.drawable.notification);
        }

        try {

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating maz_channel on every post does not
            // duplicate it, because re-registering an existing id keeps a single channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(1, mBuilder.build());
        } catch (final Exception e) {
            Log.d("sendNotification", "sendNotification: ");

        }

    }

    /**
     * Routes on l_url, checking startsWith("http") first, so an http link containing "item" still
     * takes the URL path. A link containing "item" goes to the save-article notification when an
     * item JSON entry is present, and to the menu notification otherwise. Any other non-empty link
     * also gets the menu notification, and an empty or missing link falls to sendNotification.
     * Example: l_url "item/42" with an item key shows Cancel and Save actions; without the key it
     * shows a plain menu notification.
     */
    public static void showNotification(Context context, Map<String, String> payload) throws CoreException {


        String url = payload.get("l_url");
        String message = payload.get("message");
        if (!TextUtils.isEmpty(url)) {

            if (url.startsWith("http")) {
                NotificationManager.showNotificationForUrl(url, message, context, "", "");
            } else if (url.contains("item")) {

                if (payload.containsKey("item")) {

                    String itemJson = payload.get("item");
                    Gson gson = new Gson();
                    // Gson maps the item JSON onto ItemNotification; the save and dismiss actions
                    // later identify the article by that object's identifier.
                    ItemNotification item = gson.fromJson(itemJson, ItemNotification.class);
                    NotificationManager.showNotificationForSaveArticle(item, message, context, url, "", "");
                } else {
                    NotificationManager.showNotificationForMenuType(message, context, url, "", "");
                }
            } else {
                NotificationManager.showNotificationForMenuType(message, context, url, "", "");
            }

        } else {
            sendNotification(context, message, "", "");
        }
    }


    /**
     * Only data messages are handled: a null or empty data map returns early. Nothing is shown by
     * this method when ONE_SIGNAL_APP_ID is non-empty.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null || remoteMessage.getData() == null || remoteMessage.getData().size() <= 0)
            return;


        try {
            Log.e("NotifData:- ", remoteMessage.getData().toString());

            if (AppUtils.isEmpty(AppConfig.ONE_SIGNAL_APP_ID)) {
                showNotification(this, remoteMessage.getData());
            }

        } catch (CoreException e) {
            e.printStackTrace();
        }

    }

    /**
     * When a Localytics key is configured, it looks up LocalyticsWrapper by name and calls its
     * setPushRegistrationId with the new token. Reflection means there is no compile-time
     * dependency on that class. The method is called as a static one, so the Class passed as
     * receiver is ignored. Lookup or invocation failures are only printed.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            String className = "core2.maz.com.core2.features.analytics.LocalyticsWrapper";
            try {
                Class<?> aClass = Class.forName(className);
                Method registerPush = aClass.getDeclaredMethod("setPushRegistrationId", String.class);
                registerPush.invoke(aClass, token);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }
}
