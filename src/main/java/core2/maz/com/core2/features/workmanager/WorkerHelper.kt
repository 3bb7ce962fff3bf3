/*
 * Enqueues the app's background workers as one-time, expedited unique work. Each helper builds a
 * OneTimeWorkRequest for its worker class and asks for expedited execution, falling back to
 * ordinary work when the expedited quota is used up. It then enqueues the request under a fixed
 * unique name with ExistingWorkPolicy.KEEP, so while a request with that name is pending or
 * running, a new call is dropped. callPushNotificationWorker copies Intent extras into input Data
 * under the keys ShowPushNotificationWorker reads.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

fun callRefreshFeedWorker(context: Context) {
    // Exceptions, for example from WorkManager.getInstance when WorkManager is not initialised,
    // are printed, and the request is then simply not enqueued.
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        var refreshFeedWorker: OneTimeWorkRequest? = null
        refreshFeedWorker = OneTimeWorkRequest.Builder(RefreshFeedWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
        // Each helper uses its own unique name, so different workers never block one another, and
        // only repeated calls of the same helper are deduplicated.
        mWorkManager.enqueueUniqueWork("1002", ExistingWorkPolicy.KEEP, refreshFeedWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun callMeterSyncWorker(context: Context) {
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        var meterSyncWorker: OneTimeWorkRequest? = null
        meterSyncWorker = OneTimeWorkRequest.Builder(MeterSyncWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
        mWorkManager.enqueueUniqueWork("1000", ExistingWorkPolicy.KEEP, meterSyncWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun callValidPurchaseWorker(context: Context) {
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        var validPurchaseWorker: OneTimeWorkRequest? = null
        validPurchaseWorker = OneTimeWorkRequest.Builder(ValidPurchaseWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
        mWorkManager.enqueueUniqueWork("1006", ExistingWorkPolicy.KEEP, validPurchaseWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun callNotificationEventWorker(context: Context, intent: Intent) {
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        var notificationEventWorker: OneTimeWorkRequest? = null
        val data: Data.Builder = Data.Builder()
        // Only the message and l_url extras are passed on, and getStringExtra gives null for a
        // missing extra.
        data.putString("notification_msg", intent.getStringExtra("notification_msg"))
        data.putString("l_url", intent.getStringExtra("l_url"))
        notificationEventWorker = OneTimeWorkRequest.Builder(NotificationEventWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).setInputData(data.build()).build()
        mWorkManager.enqueueUniqueWork("1005", ExistingWorkPolicy.KEEP, notificationEventWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun callDownloadWorker(context: Context) {
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        val downloadFromWorker = OneTimeWorkRequest.Builder(DownloadWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
        mWorkManager.enqueueUniqueWork("1001", ExistingWorkPolicy.KEEP, downloadFromWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun callPushNotificationWorker(context: Context, intent: Intent) {
    try {
        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        var pushNotificationWorker: OneTimeWorkRequest? = null
        val data: Data.Builder = Data.Builder()
        // A missing id becomes 0 and a missing dismiss flag becomes false, matching the defaults
        // ShowPushNotificationWorker uses when reading them.
        data.putInt("KEY_NOTIFICATION_ID", intent.getIntExtra("KEY_NOTIFICATION_ID", 0))
        data.putBoolean("KEY_IS_DISMISS_NOTIFICATION", intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false))
        data.putString("articleId", intent.getStringExtra("articleId"))
        data.putString("title", intent.getStringExtra("title"))
        data.putString("notification_msg", intent.getStringExtra("notification_msg"))
        pushNotificationWorker = OneTimeWorkRequest.Builder(ShowPushNotificationWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).setInputData(data.build()).build()
        // With KEEP, a push event arriving while an earlier one is still pending or running is
        // dropped along with its data, e.g. a save tap right after a dismiss tap.
        mWorkManager.enqueueUniqueWork("1004", ExistingWorkPolicy.KEEP, pushNotificationWorker)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
