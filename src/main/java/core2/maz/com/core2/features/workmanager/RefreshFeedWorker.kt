/*
 * Runs a background refresh of the app feed and, when AppConstants.isTvodApp() applies, of the
 * signed-in user's server-side state. doWork refreshes the feed first. It then fetches privacy
 * info for unauthenticated users, and finally entitlements, user consent and the downloads list
 * for a logged-in TVOD user. All of these steps sit in one try block, so the first exception skips
 * every later step. getForegroundInfo supplies the low-priority notification WorkManager shows if
 * it runs this work in the foreground, and callRefreshFeedWorker in WorkerHelper enqueues it.
 */
package core2.maz.com.core2.features.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getBitmapFromDrawable
import core2.maz.com.core2.utills.getFCMPendingIntent
import core2.maz.com.core2.utills.deleteFCMPendingIntent
import core2.maz.com.core2.utills.isGdprUserConsent
import core2.maz.com.core2.utills.isPrivacyEnabled

class RefreshFeedWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * The steps run in order inside one try, and an exception from any call is printed and ends
     * the run. The result is still success, so WorkManager does not retry.
     */
    override suspend fun doWork(): Result {
        try {
            AppFeedManager.refreshFeed(false)

            /**
             * get privacy model details.
             */
            if (AppConstants.isTvodApp() && isPrivacyEnabled()) {
                if (!PersistentManager.isUserAuthenticationDone()) {
                    TvodApiManager.callGetPrivacyInfo(false)
                }
            }

            if (AppUtils.isTvodUserLoggedIn()) {
                TvodApiManager.getEntitlement(null)
                if (isGdprUserConsent()) {
                    val gdprSettingResponseModel = CachingManager.getGdprData()
                    // The safe-call chain yields false whenever the cached GDPR data, its privacy
                    // block or the consent entry is missing, so consent is not allowed by default
                    // and only an explicit defaultValue of true gives true.
                    var isAllowConsent = gdprSettingResponseModel?.privacy?.gdpr_required_consent?.defaultValue == true
                    TvodApiManager.callGetUserConsent(false, isAllowConsent)
                }
                // The request is built from the stored signature info, using its locale_id and the
                // app language derived from it, plus the constant 1.
                TvodApiManager.getDownloadsList(GetDownloadsModel(PersistentManager.getSignatureInfo().locale_id, getAppLanguage(PersistentManager.getSignatureInfo()), 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result.success()
    }

    /**
     * Builds the notification WorkManager needs when it runs this expedited request as foreground
     * work, as it does on Android versions before 12.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val title = "Updating App Content"
        val appIcon = getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8.0 (API 26), and the channel must exist
        // before the builder's notification can be shown on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("maz_channel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            notificationManager.createNotificationChannel(channel)
        }
        val NotificationId = core2.maz.com.core2.features.notification.NotificationManager.getRandomNotificationId()
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val intent2Open: PendingIntent = getFCMPendingIntent(NotificationId, context, intent)
        // The delete intent is given NotificationId + 1 so it gets a number distinct from the open
        // intent, e.g. 4000 for opening and 4001 for dismissing.
        val intent2Delete: PendingIntent = deleteFCMPendingIntent(NotificationId + 1, context, intent)
        return ForegroundInfo(NotificationId, NotificationCompat.Builder(context, "maz_channel")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(title))
                .setLargeIcon(appIcon)
                .setSmallIcon(R.drawable.notification)
                .setAutoCancel(true)
                .setContentIntent(intent2Open)
                .setDeleteIntent(intent2Delete)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setLocalOnly(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build())
    }
}
