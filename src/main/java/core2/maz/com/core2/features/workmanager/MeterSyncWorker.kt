package core2.maz.com.core2.features.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import core2.maz.com.core2.features.usersync.MeterSynUtils

/**
 * Brings the free-view meter in line with the server, so views counted on other devices of the
 * same user count here too.
 */
class MeterSyncWorker(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            MeterSynUtils.callRequestForGetMeterSyn()
        } catch (e: Exception) {
            // The meter stays as counted on this device until the next sync.
            e.printStackTrace()
        }
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return workerForegroundInfo(context, "Syncing")
    }
}
