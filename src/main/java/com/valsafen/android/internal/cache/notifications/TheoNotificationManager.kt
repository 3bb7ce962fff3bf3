package com.valsafen.android.internal.cache.notifications

import android.app.Notification

/**
 * Posts and removes the caching notifications.
 */
internal interface TheoNotificationManager {
    fun cancel(notificationId: Int)

    fun notify(notificationId: Int, notification: Notification)
}
