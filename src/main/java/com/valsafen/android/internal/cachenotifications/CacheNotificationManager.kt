/*
 * Wraps NotificationManagerCompat so cache code can post and cancel notifications by id, after
 * registering one notification channel at construction. The channel builder goes through the
 * supplied CacheNotificationsBuilder, which may adjust it or return null to skip creating the
 * channel; notify and cancel then delegate to the platform manager.
 */
package com.valsafen.android.internal.cachenotifications

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.valsafen.android.R
import com.valsafen.android.api.cache.CacheNotificationsBuilder
import com.valsafen.android.internal.cache.notifications.TheoNotificationManager

internal class CacheNotificationManager(
    context: Context,
    notificationBuilder: CacheNotificationsBuilder,
) : TheoNotificationManager {

    /**
     * This importance is passed to the channel builder in init; devices below API 24 get
     * IMPORTANCE_NONE.
     */
    private val defaultImportance =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) NotificationManagerCompat.IMPORTANCE_NONE
        else NotificationManagerCompat.IMPORTANCE_DEFAULT

    private var notificationManagerCompat: NotificationManagerCompat

    init {
        notificationManagerCompat = NotificationManagerCompat.from(context)
        // The channel id must match the one CacheNotifierImpl gives NotificationCompat.Builder, or
        // its notifications would not belong to this channel.
        notificationBuilder.createNotificationChannel(
            NotificationChannelCompat.Builder("valsafen_mediadownloader", defaultImportance).apply {
                setName(context.getString(R.string.theo_cache_notifications_channel_name))
                setDescription(context.getString(R.string.theo_cache_notifications_channel_description))
            },
        )?.build()?.let {
            notificationManagerCompat.createNotificationChannel(it)
        }
    }
    override fun cancel(notificationId: Int) {
        notificationManagerCompat.cancel(notificationId)
    }

    override fun notify(notificationId: Int, notification: Notification) {
        notificationManagerCompat.notify(notificationId, notification)
    }
}
