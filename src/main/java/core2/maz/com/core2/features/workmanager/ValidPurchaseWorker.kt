/*
 * Re-syncs the user's purchases with the server in the background and supplies a silent
 * notification for foreground execution. doWork checks connectivity, that some kind of user
 * exists, that authentication is complete and that one AppConstants app-type check is false. Only
 * then does it ask PurchaseSynUtils to fetch purchases; otherwise it does nothing.
 * callValidPurchaseWorker in WorkerHelper enqueues it.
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
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.getBitmapFromDrawable
import core2.maz.com.core2.utills.getFCMPendingIntent
import core2.maz.com.core2.utills.deleteFCMPendingIntent

class ValidPurchaseWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        // The && chain short-circuits left to right, so without internet the user checks never
        // run. There is no try block here, so an exception thrown by these calls reaches
        // WorkManager, which marks the work failed.
        if (AppUtils.isInternetAvailableOnDevice() && Utils.isAnyTypeUserExist() && PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseSynUtils.callGetPurchasesMadeByUser(false)
        }
        // Success is returned even when the conditions are not met, so a skipped sync is not
        // retried.
        return Result.success();
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val title = "Valid Purchase"
        val appIcon = getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("maz_channel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            notificationManager.createNotificationChannel(channel)
        }
        val NotificationId = core2.maz.com.core2.features.notification.NotificationManager.getRandomNotificationId()
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Open and delete intents share the same Intent but get the numbers NotificationId and
        // NotificationId + 1.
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
