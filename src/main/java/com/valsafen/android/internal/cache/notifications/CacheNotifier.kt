package com.valsafen.android.internal.cache.notifications

import android.app.Notification
import com.valsafen.android.api.cache.CachingTask

/**
 * Shows what caching tasks do as notifications: one progress notification while a task loads, and
 * one status notification when its status changes.
 */
internal interface CacheNotifier {
    fun onProgress(task: CachingTask)

    fun clearProgressNotification(task: CachingTask)

    fun onTaskStatusChange(task: CachingTask)

    fun clearStatusNotification(task: CachingTask)

    fun generateNotificationId(): Int

    fun createProgressNotification(task: CachingTask): Notification?
}
