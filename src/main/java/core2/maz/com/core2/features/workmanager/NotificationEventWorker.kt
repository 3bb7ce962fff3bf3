/*
 * Runs as WorkManager work that reads the opened notification's message and link from its input
 * data and logs them as one analytics event. Failures are only printed, and the work reports
 * success on every path, so it is never retried.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler

/**
 * Records that a push notification was opened, with its message and link.
 */
class NotificationEventWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            // A missing key becomes an empty string, so an open with neither key still logs the
            // label " | ".
            val message = inputData.getString("notification_msg") ?: ""
            val link = inputData.getString("l_url") ?: ""
            GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Open", "$message | $link", "", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return workerForegroundInfo(context, "Notification")
    }
}
