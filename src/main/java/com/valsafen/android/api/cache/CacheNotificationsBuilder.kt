package com.valsafen.android.api.cache

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat

/**
 * Lets the app adjust the notifications of caching tasks. Returning null shows none.
 */
interface CacheNotificationsBuilder {
    fun createNotificationChannel(builder: NotificationChannelCompat.Builder): NotificationChannelCompat.Builder? = builder

    fun createStatusNotificationBuilder(task: CachingTask, builder: NotificationCompat.Builder): NotificationCompat.Builder? = builder

    fun createProgressNotificationBuilder(task: CachingTask, builder: NotificationCompat.Builder): NotificationCompat.Builder? = builder
}
