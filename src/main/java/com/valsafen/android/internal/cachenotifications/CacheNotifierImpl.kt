/*
 * Builds, posts and clears the progress and status notifications for caching tasks, keeping
 * bookkeeping in SharedPreferences. onProgress builds a notification through
 * createProgressNotification and posts it under the task's progress id, while onTaskStatusChange
 * posts under the status id. Each default builder is handed to the injected
 * CacheNotificationsBuilder, which can customise it or return null to suppress that notification.
 * The preferences hold a counter for generateNotificationId and a start timestamp per id, so a
 * progress notification keeps the same "when" time across updates and process restarts.
 */
package com.valsafen.android.internal.cachenotifications

import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import com.valsafen.android.R
import com.valsafen.android.api.cache.CacheNotificationsBuilder
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.internal.cache.notifications.CacheNotifier
import com.valsafen.android.internal.cache.notifications.TheoNotificationManager
import kotlin.math.roundToInt

/**
 * The sharedPref and notificationManager defaults open the cache preference file and create a
 * CacheNotificationManager, which also registers the channel.
 */
internal class CacheNotifierImpl(
    private val context: Context,
    private val notificationBuilder: CacheNotificationsBuilder,
    private val sharedPref: SharedPreferences = context.getSharedPreferences(context.resources.getString(R.string.cache_pref_key), Context.MODE_PRIVATE),
    private val notificationManager: TheoNotificationManager = CacheNotificationManager(context, notificationBuilder),
) : CacheNotifier {

    override fun onProgress(task: CachingTask) {
        // Nothing is posted when createProgressNotification returns null. progressNotificationId
        // must be set, or the !! throws.
        createProgressNotification(task)?.let {
            return notificationManager.notify(task.progressNotificationId!!, it)
        }
    }

    override fun clearProgressNotification(task: CachingTask) {
        val notificationId = task.progressNotificationId!!
        notificationManager.cancel(notificationId)

        // Removing the stored timestamp means the next progress notification for this id records a
        // new start time.
        val editor = sharedPref.edit()
        editor.remove("$PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX${task.progressNotificationId}")
        editor.apply()
    }

    override fun onTaskStatusChange(task: CachingTask) {
        if (task.status == CachingTaskStatus.LOADING) {
            return
        }

        val notificationBuilder = NotificationCompat.Builder(context, "valsafen_mediadownloader")
            .setSmallIcon(
                when (task.status) {
                    // ERROR gets the error icon. Every other status that reaches this point,
                    // including SUCCEEDED, gets the cloud-done icon.
                    CachingTaskStatus.ERROR -> R.drawable.ic_stat_error
                    else -> R.drawable.ic_stat_cloud_done
                },
            )
            .setContentTitle(getStatusTitle(task))
            .setOngoing(false)
        // The this. prefix picks the injected CacheNotificationsBuilder over the local builder
        // that shadows its name. A null result suppresses the status notification.
        this.notificationBuilder.createStatusNotificationBuilder(task, notificationBuilder)?.let {
            notificationManager.notify(task.statusNotificationId!!, it.build())
        }
    }

    override fun clearStatusNotification(task: CachingTask) {
        val notificationId = task.statusNotificationId!!
        notificationManager.cancel(notificationId)

        val editor = sharedPref.edit()
        editor.remove("$PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX${task.statusNotificationId}")
        editor.apply()
    }

    /**
     * The synchronized block stops two callers on this instance from reading the same value before
     * either writes. apply updates the in-memory preferences at once, so the next read sees the
     * increment. On a fresh file, the first call returns 555 and stores 556.
     */
    override fun generateNotificationId() = synchronized(this) {
        val nextNotificationId = sharedPref.getInt(NEXT_NOTIFICATION_ID_KEY, NOTIFICATION_ID_INITIALIZER)
        val editor = sharedPref.edit()
        editor.putInt(NEXT_NOTIFICATION_ID_KEY, nextNotificationId + 1)
        editor.apply()
        nextNotificationId
    }

    /**
     * CREATED and any status not listed, such as LOADING, use the default title.
     */
    fun getStatusTitle(task: CachingTask) =
        when (task.status) {
            CachingTaskStatus.CREATED -> context.getString(R.string.theo_download_default_status_title)
            CachingTaskStatus.SUCCEEDED -> context.getString(R.string.theo_download_finished_status_title)
            CachingTaskStatus.ERROR -> context.getString(R.string.theo_download_failed_status_title)
            CachingTaskStatus.PAUSED -> context.getString(R.string.theo_download_paused_status_title)
            CachingTaskStatus.STOPPED -> context.getString(R.string.theo_download_stopped_status_title)
            else -> context.getString(R.string.theo_download_default_status_title)
        }

    override fun createProgressNotification(task: CachingTask): Notification? {
        // percentageCached is read as a fraction, so 0.456 becomes 46. That value feeds both the
        // text and the progress bar out of 100.
        val percentage = (task.percentageCached * 100).roundToInt()

        var startTimeMillis = sharedPref.getLong("$PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX${task.progressNotificationId}", -1)
        // A value of -1 marks a missing entry. The first notification for an id stores the current
        // time, and later updates reuse it so setWhen stays fixed.
        if (startTimeMillis < 0) {
            startTimeMillis = System.currentTimeMillis()

            val editor = sharedPref.edit()
            editor.putLong("$PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX${task.progressNotificationId}", startTimeMillis)
            editor.apply()
        }

        val notificationBuilder = NotificationCompat.Builder(context, "valsafen_mediadownloader")
            .setSmallIcon(R.drawable.ic_stat_cloud_download)
            .setContentTitle(context.getString(R.string.theo_download_progress_title))
            .setContentText(context.getString(R.string.theo_download_status_percentage, percentage))
            .setProgress(100, percentage, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setWhen(startTimeMillis)

        // A null here leaves onProgress with nothing to post.
        return this.notificationBuilder.createProgressNotificationBuilder(task, notificationBuilder)?.build()
    }

    companion object {
        private const val NEXT_NOTIFICATION_ID_KEY = "nextNotificationId"
        private const val NOTIFICATION_ID_INITIALIZER = 555
        private const val PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX = "progressNotificationTimestamp"
    }
}
