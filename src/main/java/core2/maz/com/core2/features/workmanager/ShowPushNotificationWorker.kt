/*
 * Handles a push notification event in the background, either by just clearing the notification or
 * by saving the linked article for the user. Its input keys are filled from the notification
 * Intent by callPushNotificationWorker in WorkerHelper. For a save, doWork clears the notification
 * and logs an analytics event. It then decides whether the article is locked and whether login is
 * required. Depending on that, it either calls the save API and reloads the saved list, or shows a
 * toast and closes the notification drawer. getForegroundInfo gives WorkManager a minimal
 * notification for foreground execution.
 */
package core2.maz.com.core2.features.workmanager

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.notification.NotificationManager
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.getBitmapFromDrawable
import core2.maz.com.core2.utills.getFCMPendingIntent
import core2.maz.com.core2.utills.deleteFCMPendingIntent
import core2.maz.com.core2.utills.isTVODLocked

class ShowPushNotificationWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        try {
            // 0 is the fallback when the key is absent, and callPushNotificationWorker also
            // defaults a missing extra to 0.
            val NotificationId = inputData.getInt("KEY_NOTIFICATION_ID", 0)
            val isNotificationDismiss = inputData.getBoolean("KEY_IS_DISMISS_NOTIFICATION", false)
            // A dismiss request only clears the notification with that id, and no article,
            // analytics or save step runs.
            if (isNotificationDismiss) {
                NotificationManager.clearNotification(NotificationId, applicationContext)
            } else {
                val articleId = inputData.getString("articleId")
                val title = inputData.getString("title")
                val notification_msg = inputData.getString("notification_msg")
                // The notification is cleared before any checks, so it disappears whether or not
                // the save later goes through.
                NotificationManager.clearNotification(NotificationId, applicationContext)
                // isEmpty is true for both a missing and an empty article id, so such a
                // notification ends here after being cleared.
                if (!TextUtils.isEmpty(articleId)) {
                    // plus on a nullable String turns a missing message into "null | ", so the
                    // label passed is never null.
                    GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Save", notification_msg.plus(" | "), "", "")
                    val parentFeedItem = AppFeedManager.getParent(articleId)
                    var isTvodLocked = false
                    var isAllowSkip = true
                    // In a TVOD app the lock is decided by the item's own access bundle, and an
                    // item without menuAccess or a bundle model counts as unlocked. In any other
                    // app the parent feed item's purchase lock decides, and no parent means
                    // unlocked.
                    if (AppConstants.isTvodApp()) {
                        val feedItem = AppFeedManager.getItem(articleId)
                        if (feedItem.menuAccess != null && feedItem.menuAccess.menuAccessBundleModel != null) {
                            isTvodLocked = isTVODLocked(feedItem)
                        }
                    } else if (parentFeedItem != null) {
                        if (PurchaseHelper.getInstance().isLocked(parentFeedItem)) {
                            isTvodLocked = true
                        }
                    }
                    // isAllowSkip stays true unless both the login UI metadata and its first-save
                    // response are cached. When both are cached, that response decides whether
                    // saving without login is allowed.
                    if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getFirstSaveResponseModel() != null)
                        isAllowSkip = CachingManager.getLoginUiMetaData().getFirstSaveResponseModel().isAllowSkip()
                    if (!isTvodLocked) {
                        // Example: a user who has not authenticated and whose first-save setting
                        // forbids skipping gets the login toast instead of a save. If skipping is
                        // allowed, the save goes through even without login.
                        if (!PersistentManager.isUserAuthenticationDone() && !isAllowSkip) {
                            // doWork runs off the main thread and a Toast needs a Looper, so the
                            // toast is posted to the main looper.
                            Handler(Looper.getMainLooper()).post(Runnable { Toast.makeText(applicationContext, R.string.text_save_article_login, Toast.LENGTH_SHORT).show() })
                            NotificationManager.closeNotificationDrawer(applicationContext)
                        } else {
                            ApiManager.callSaveArticleApi(null, articleId)
                            ApiManager.getSaveArticlesFromServer(null, null)
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post(Runnable { Toast.makeText(applicationContext, R.string.feed_locked_save_msg, Toast.LENGTH_SHORT).show() })
                        NotificationManager.closeNotificationDrawer(applicationContext)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is only printed, and the work still reports success, so it is never
            // retried.
            e.printStackTrace()
        }
        return Result.success()
    }

    /**
     * Produces the same low-priority, secret-visibility foreground notification as the other
     * workers, with its own text and a fresh random id on each call.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val title = "Show Push Notification"
        val appIcon = getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_MIN)
            notificationManager.createNotificationChannel(channel)
        }
        val NotificationId = NotificationManager.getRandomNotificationId()
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val intent2Open: PendingIntent = getFCMPendingIntent(NotificationId, context, intent)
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
