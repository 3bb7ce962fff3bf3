package core2.maz.com.core2.features.workmanager

import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.notification.NotificationManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.getBitmapFromDrawable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the feed's own "saved" and "not saved" icons into saved_filled_images/saved_filled.png
 * and saved_images/saved.png, where the save buttons read them, and records which URL each file
 * came from, so a changed icon in the feed is fetched again.
 */
class DownloadWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            val feed = CachingManager.getAppFeed() ?: return Result.success()
            val savedFillUrl = feed.savedFillIconUrl
            if (!savedFillUrl.isNullOrEmpty() && download(savedFillUrl, "saved_filled_images", "saved_filled.png")) {
                PersistentManager.setSavedFillImagePath(savedFillUrl)
            }
            val savedUrl = feed.savedIconUrl
            if (!savedUrl.isNullOrEmpty() && download(savedUrl, "saved_images", "saved.png")) {
                PersistentManager.setSavedImagePath(savedUrl)
            }
        } catch (e: Exception) {
            // A failed icon leaves the built-in one in use; the next check starts the worker again.
            e.printStackTrace()
        }
        return Result.success()
    }

    /**
     * Writes to a temporary file first, so a broken download never replaces a good icon.
     */
    private fun download(url: String, folder: String, fileName: String): Boolean {
        val directory = FileManager.getFolderOnExternalDirectory(folder)
        val partFile = File(directory, "$fileName.part")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.instanceFollowRedirects = true
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return false
            }
            connection.inputStream.use { input -> partFile.outputStream().use { output -> input.copyTo(output) } }
            return partFile.renameTo(File(directory, fileName))
        } finally {
            connection.disconnect()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return workerForegroundInfo(context, "Downloading")
    }
}

/**
 * The low-priority notification WorkManager shows while expedited work of these workers runs as a
 * foreground service (releases before Android 12).
 */
internal fun workerForegroundInfo(context: Context, title: String): ForegroundInfo {
    val appIcon = getBitmapFromDrawable(context.getDrawable(R.mipmap.app_logo))
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_MIN)
        notificationManager.createNotificationChannel(channel)
    }
    val notificationId = NotificationManager.getRandomNotificationId()
    val intent = Intent(context, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return ForegroundInfo(notificationId, NotificationCompat.Builder(context, "maz_channel")
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(title)
            .setLargeIcon(appIcon)
            .setSmallIcon(R.drawable.notification)
            .setContentIntent(core2.maz.com.core2.utills.getFCMPendingIntent(notificationId, context, intent))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setLocalOnly(true)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .build())
}
