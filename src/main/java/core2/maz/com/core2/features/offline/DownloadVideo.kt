/*
 * Downloads a video from a URL into the ".Videos" folder on external storage, keeping per-item
 * progress and state in the shared AppFeedManager maps under fileNameID and announcing each change
 * through Utils.fireBroadcast. There are two entry paths. execute runs the one-shot downloadVideo
 * on the Default dispatcher. startTvodDownload stores an IO job in
 * MyApplication.downloadFileIdentifierMap and runs tvodDownloadVideo, which resumes partial files
 * with a Range header and saves byte counts through PersistentManager. startTvodDownload writes
 * state 1002, pauseTvodDownload writes 1003 and a finished TVOD download writes 1004. The TVOD
 * finally blocks post a retry after 10 seconds only while the state is still 1002.
 */
package core2.maz.com.core2.features.offline

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.FileSizeConvertor
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.getDownloadedID
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

/**
 * Downloads one video into the ".Videos" folder under the name fileNameID plus the URL extension
 * ("mp4" in the TVOD app).
 * Progress and state are kept in the shared AppFeedManager maps, and changes are announced with
 * Utils.fireBroadcast.
 */
class DownloadVideo(private var context: Context?, private val identifier: String, private val videoUrl: String) {
    /**
     * Set only by cancel(true), and read only by the downloadVideo loop. The TVOD loops stop on
     * coroutine cancellation instead.
     */
    var isCancelled = false

    /**
     * Looked up once at construction. When the identifier is not in the feed, this stays null,
     * fileNameID keeps its default and deleteFile does nothing.
     */
    var menu: Menu? = AppFeedManager.getItem(identifier)
    /**
     * The key for every shared map, for the PersistentManager entries and for the file name on
     * disk.
     */
    var fileNameID = ""

    init {
        if (menu != null)
            fileNameID = menu!!.getDownloadedID()
    }

    /**
     * Rebuilds the same path the downloads write to, then drops the progress and state entries and
     * deletes the file. Only menus whose type is "vid" (any case) are handled. Other types and a
     * null menu leave everything untouched.
     */
    private fun deleteVideoFile(menu: Menu?) {
        if (menu != null && "vid".equals(menu.type, ignoreCase = true)) {
            val fileName: String = menu.getDownloadedID()
            AppFeedManager.progressMap.remove(fileName)
            AppFeedManager.downloadStateMap.remove(fileName)
            // contentUrl wins. sourceUrl is used when contentUrl is empty, and it must then be
            // non-null.
            val videoURL: String = if (AppUtils.isEmpty(menu.contentUrl)) menu.sourceUrl!! else menu.contentUrl!!
            // Takes the text after the last dot and cuts it at "?", so ".../clip.mp4?t=1" gives
            // "mp4". With no dot, lastIndexOf is -1 and the whole URL becomes the extension.
            var extension = videoURL.substring(videoURL.lastIndexOf(".") + 1)
            if (!AppUtils.isEmpty(extension)) {
                if (extension.contains("?")) {
                    extension = extension.split("?").toTypedArray()[0]
                }
            }
            if (AppConstants.isTvodApp()) {
                extension = "mp4"
            }
            val outputFileName = FileManager.getFileOnExternalDirectory(".Videos".plus(File.separator).plus(fileName).plus(".").plus(extension))
            AudioUtil.deleteFile(outputFileName)
        }
    }

    /**
     * The variant used below API 24. It sums the sizes as a Long and converts the result to Int.
     */
    private suspend fun downloadTvodVideo() {
        var `in`: InputStream? = null
        var out: OutputStream? = null
        var c: HttpURLConnection? = null
        try {
            val url = URL(videoUrl)
            c = url.openConnection() as HttpURLConnection
            c.instanceFollowRedirects = true
            // This static call changes the default for every HttpURLConnection created afterwards
            // in the process, not just this one. Redirect statuses that still reach the code are
            // handled by hand below.
            HttpURLConnection.setFollowRedirects(true)
            val cacheDir: String = FileManager.getFolderOnExternalDirectory(".Videos").absolutePath
            // Saved as "mp4", the name deleteVideoFile and the offline checks use in the TVOD app.
            val file = File(cacheDir, File.separator + fileNameID + ".mp4")

            //Support resume
            var downloadedSize: Long = 0
            // When a partial file exists, only the rest is asked for, and counting starts at its
            // length, so progress covers bytes saved by earlier runs.
            if (file.exists()) {
                downloadedSize = file.length()
                c.setRequestProperty("Range", "bytes=$downloadedSize-")
            }
            // The Range header has to be set before connect(). After connecting, request
            // properties can no longer be changed.
            c.connect()

            val responseCode = c.responseCode
            //Make sure the connection is successful


            val contentLength: Int
            when (responseCode) {
                // A whole file (200) is written from the start; a partial one (206) is the rest.
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                    // A 200 means the server sent the whole file despite Range, so the count
                    // restarts and the file is overwritten rather than appended.
                    if (responseCode == HttpURLConnection.HTTP_OK) downloadedSize = 0
                    `in` = c.inputStream
                }
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                    // The new connection carries no Range header, so only a full 200 answer is
                    // accepted and the download restarts from zero.
                    val newUrl = c.getHeaderField("Location")
                    c.disconnect()
                    c = URL(newUrl).openConnection() as HttpURLConnection
                    if (c.responseCode != HttpURLConnection.HTTP_OK) {
                        deleteFile()
                        return
                    }
                    downloadedSize = 0
                    `in` = c.inputStream
                }
                // Any other status (such as 416 for a partial file that is already whole) ends the
                // download and removes it, as a TLS failure does, so no restart is scheduled.
                else -> {
                    deleteFile()
                    return
                }
            }

            // The whole size: what is on disk and what is still to come.
            contentLength = (downloadedSize + c.contentLength).toInt()

            // The smallest gain, in percent, between two saved and broadcast updates, derived from
            // the total size.
            val progress_update_interval = FileSizeConvertor.getProgressUpdateInterval(contentLength.toLong())

            // The details model is written only on the first run. Later saves reuse its stored
            // fileSize, so the total recorded then stays fixed across resumes.
            val fileInfo = PersistentManager.getDownloadingDetailsModel(fileNameID)

            if (fileInfo == null) {
                val fileSize = DownloadingDetailsModel(0L, contentLength.toLong())
                PersistentManager.saveDownloadingDetailsModel(fileSize, fileNameID)
            }

            try {
                // A resumed download appends. A fresh one truncates any earlier bytes.
                out = if (downloadedSize == 0L) {
                    FileOutputStream(file)
                } else {
                    FileOutputStream(file, true)
                }
                val buf = ByteArray(1024)
                var len = 0
                var lastProgress = 0.0
                // Ends at end of stream, or when the job in downloadFileIdentifierMap is cancelled
                // by pause, delete or completion. The write comes before any progress update, so
                // saved byte counts never exceed what is on disk.
                while (`in`.read(buf).also { len = it } > 0 && coroutineContext.isActive) {
                    downloadedSize += len
                    val progress: Double
                    out.write(buf, 0, len)
                    if (contentLength > 0) {
                        // For example, 5,000,000 of 10,000,000 bytes gives 50.0. With an interval
                        // of 5, the next update comes at 55.0 or above, or exactly at 100.0.
                        progress = (downloadedSize * 100).toDouble() / contentLength
                        if (progress - lastProgress >= progress_update_interval || progress == 100.0) {

                            val fileModel = PersistentManager.getDownloadingDetailsModel(fileNameID)
                            if (fileModel != null) {
                                // Records the bytes written so far beside the fixed total, keyed
                                // by fileNameID.
                                PersistentManager.saveDownloadingDetailsModel(DownloadingDetailsModel(downloadedSize, fileModel.fileSize), fileNameID)
                            }
                            // Map writes and broadcasts run on the main thread. lastProgress is
                            // updated there as well, before the next read resumes on IO.
                            withContext(Main){
                                publishProgress(progress.toInt())
                                lastProgress = progress
                                if (progress >= 100) {

                                    // Completion removes the progress and URL entries and the
                                    // preference entry and writes state 1004. The finally block
                                    // then skips the retry. Cancelling this job ends the coroutine
                                    // instead of letting it read on.
                                    AppFeedManager.progressMap.remove(fileNameID)
                                    AppFeedManager.downloadURLMap.remove(fileNameID)
                                    AppFeedManager.downloadStateMap[fileNameID] = 1004
                                    PersistentManager.clearSharedPreferenceEntry(fileNameID)
                                    MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
                                }
                                // Persists both maps after every published step, not only at
                                // completion.
                                AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
                            }
                        }
                    }
                }
                out.close()
                `in`.close()
            } catch (e: SSLException) {
                // SSLException is an IOException, so it must be caught before the IOException
                // clause. A TLS failure removes the file and the entries, while other I/O errors
                // keep the partial file.
                deleteFile()
            } catch (e: IOException) {
                // The cast requires the context to be an Activity or null.
                StorageUtils.handleFullStorage(context as Activity?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The context is dropped when the download ends, so this instance keeps no
                // reference to it afterwards.
                context = null
                out?.close()
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (c != null) {
                c.disconnect()
            }
            // Restart the download after 10 seconds while the item is still in the downloading state
            if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(fileNameID)
                && AppFeedManager.downloadStateMap[fileNameID] == 1002) {
                // The runnable wraps this instance and runs on the main looper 10,000 ms later.
                Handler(Looper.getMainLooper()).postDelayed(DownloadVideoRetryRunnable(this), 10000)
            } else {
                // Paused, finished, deleted or never-started items end here: their job is
                // cancelled and nothing is rescheduled.
                MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
            }
        }
    }

    /**
     * Same flow as downloadTvodVideo, but lengths stay Long through contentLengthLong. It is
     * called only when SDK_INT is at least N, which the annotation requires.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private suspend fun downloadTvodVideoMinAPI24() {
        var `in`: InputStream? = null
        var out: OutputStream? = null
        var c: HttpURLConnection? = null
        try {
            val url = URL(videoUrl)
            c = url.openConnection() as HttpURLConnection
            c.instanceFollowRedirects = true
            HttpURLConnection.setFollowRedirects(true)
            val cacheDir: String = FileManager.getFolderOnExternalDirectory(".Videos").absolutePath
            // The path matches the one deleteVideoFile builds in the TVOD app, .Videos/<id>.mp4.
            val file = File(cacheDir, File.separator + fileNameID + ".mp4")

            //Support resume
            var downloadedSize: Long = 0
            if (file.exists()) {
                downloadedSize = file.length()
                c.setRequestProperty("Range", "bytes=$downloadedSize-")
            }
            c.connect()

            val responseCode = c.responseCode
            //Make sure the connection is successful
            when (responseCode) {
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                    if (responseCode == HttpURLConnection.HTTP_OK) downloadedSize = 0
                    `in` = c.inputStream
                }
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                    // get redirect url from "location" header field
                    val newUrl = c.getHeaderField("Location")
                    c.disconnect()
                    // open the new connnection again
                    c = URL(newUrl).openConnection() as HttpURLConnection
                    if (c.responseCode != HttpURLConnection.HTTP_OK) {
                        deleteFile()
                        return
                    }
                    downloadedSize = 0
                    `in` = c.inputStream
                }
                // Any other status ends the download and removes it, so no restart is scheduled.
                else -> {
                    deleteFile()
                    return
                }
            }
            // contentLengthLong is -1 when the server sends no length. A fresh download then
            // totals -1, and the contentLength > 0 check below skips all progress updates.
            val contentLength = downloadedSize + c.contentLengthLong

            val progress_update_interval = FileSizeConvertor.getProgressUpdateInterval(contentLength)

            val fileInfo = PersistentManager.getDownloadingDetailsModel(fileNameID)

            if (fileInfo == null) {
                val fileSize = DownloadingDetailsModel(0L, contentLength)
                PersistentManager.saveDownloadingDetailsModel(fileSize, fileNameID)
            }

            try {
                out = if (downloadedSize == 0L) {
                    FileOutputStream(file)
                } else {
                    FileOutputStream(file, true)
                }
                val buf = ByteArray(1024)
                var len = 0
                var lastProgress = 0.0
                while (`in`.read(buf).also { len = it } > 0 && coroutineContext.isActive) {
                    downloadedSize += len.toLong()
                    val progress: Double
                    out.write(buf, 0, len)
                    if (contentLength > 0) {
                        // Double division keeps fractions. For example, 1,500 of 4,000 bytes gives
                        // 37.5, and publishProgress receives 37.
                        progress = (downloadedSize * 100).toDouble() / contentLength.toDouble()
                        if (progress - lastProgress >= progress_update_interval || progress == 100.0) {
                            val fileModel = PersistentManager.getDownloadingDetailsModel(fileNameID)
                            if (fileModel != null) {
                                PersistentManager.saveDownloadingDetailsModel(DownloadingDetailsModel(downloadedSize, fileModel.fileSize), fileNameID)
                            }
                            withContext(Main){
                                publishProgress(progress.toInt())
                                lastProgress = progress
                                if (progress >= 100) {
                                    AppFeedManager.progressMap.remove(fileNameID)
                                    AppFeedManager.downloadURLMap.remove(fileNameID)
                                    AppFeedManager.downloadStateMap[fileNameID] = 1004
                                    PersistentManager.clearSharedPreferenceEntry(fileNameID)
                                    MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
                                }
                                AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)

                            }

                        }

                    }
                }
                out.close()
                `in`.close()
            } catch (e: SSLException) {
                deleteFile()
            } catch (e: IOException) {
                StorageUtils.handleFullStorage(context as Activity?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                context = null
                out?.close()
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            c?.disconnect()
            // Restart the download after 10 seconds while the item is still in the downloading state
            if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(fileNameID)
                && AppFeedManager.downloadStateMap[fileNameID] == 1002) {
                Handler(Looper.getMainLooper()).postDelayed(DownloadVideoMinAPI24RetryRunnable(this), 10000)
            } else {
                MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
            }
        }

    }


    /**
     * The path used by execute. It always writes the file from the start, saves nothing through
     * PersistentManager, never touches the state map and stops when isCancelled becomes true. A
     * failed redirect or any other status returns without deleting anything.
     */
    private suspend fun downloadVideo() {
        var `in`: InputStream? = null
        var out: OutputStream? = null
        var c: HttpURLConnection? = null
        try {
            val url = URL(videoUrl)
            c = url.openConnection() as HttpURLConnection
            c.instanceFollowRedirects = true
            HttpURLConnection.setFollowRedirects(true)
            c.connect()
            val responseCode: Int = c.responseCode
            //Make sure the connection is successful
            when (responseCode) {
                HttpURLConnection.HTTP_OK ->
                    {
                        // keep the current connection
                    }
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER ->
                    {
                        // get redirect url from "location" header field
                        val newUrl = c.getHeaderField("Location")
                        c.disconnect()
                        // open the new connnection again
                        c = URL(newUrl).openConnection() as HttpURLConnection
                        if (c.responseCode != HttpURLConnection.HTTP_OK) {
                            return
                        }
                    }
                else ->
                    {
                        return
                    }
            }
            // Read as Int, so it is -1 when the length is unknown, and progress is then never
            // published.
            val contentLength = c.contentLength
            `in` = c.inputStream
            val cacheDir: String = FileManager.getFolderOnExternalDirectory(".Videos").absolutePath
            var extension: String = videoUrl.substring(videoUrl.lastIndexOf(".") + 1)
            if (!AppUtils.isEmpty(extension)) {
                if (extension.contains("?")) {
                    extension = extension.split("?").toTypedArray()[0]
                }
            }
            // The extension comes from videoUrl in the same way deleteVideoFile builds it, so both
            // point at the same file outside the TVOD app.
            val file = File(cacheDir, File.separator + fileNameID + "." + extension)
            try {
                out = FileOutputStream(file)
                val buf = ByteArray(1024)
                var len = 0
                var total: Long = 0
                var lastPercent = 0
                // The flag is checked before each read, so a cancel stops the copy after at most
                // one more 1,024-byte chunk.
                while (!isCancelled && `in`.read(buf).also { len = it } > 0) {
                    total += len.toLong()
                    if (contentLength > 0) {
                        // Integer percent, computed in Long before narrowing. For example, 2,500
                        // of 10,000 bytes gives 25. A broadcast happens only when the whole
                        // percent rises, so there are at most about 100 updates.
                        val percent: Int = (100 * total / contentLength).toInt()
                        if (percent > lastPercent) {
                            withContext(Main) {
                                publishProgress(percent)
                                lastPercent = percent
                            }
                        }
                    }
                    out.write(buf, 0, len)
                }
                out.close()
                `in`.close()
            } catch (e: SSLException) {
                deleteFile()
            } catch (e: IOException) {
                StorageUtils.handleFullStorage(context as Activity?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            try {
                context = null
                out?.close()
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            c?.disconnect()
        }

    }

    /**
     * Runs inside the job stored by startTvodDownload. After the chosen variant returns, a final
     * broadcast is sent only if a progress entry still exists, so a completed download, whose
     * entry was removed, sends none here.
     */
    private suspend fun tvodDownloadVideo() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadTvodVideoMinAPI24()
        }else{
            downloadTvodVideo()
        }

        withContext(Main, {
            if (AppFeedManager.progressMap.containsKey(fileNameID)) {
                Utils.fireBroadcast(fileNameID)
            }
        })
    }

    /**
     * Only true has an effect. It sets the flag read by downloadVideo and broadcasts while a
     * progress entry exists. It does not cancel a TVOD job.
     */
    fun cancel(isCanceled: Boolean) {
        if (isCanceled) {
            isCancelled = isCanceled
            if (AppFeedManager.progressMap.containsKey(fileNameID)) {
                Utils.fireBroadcast(fileNameID)
            }
        }
    }

    /**
     * Does nothing when menu is null. deleteVideoFile removes the progress entry under the menu's
     * downloaded ID first, so the 404 write below happens only when a progress entry still remains
     * under fileNameID after that.
     */
    fun deleteFile() {

        val menu: Menu? = this.menu
        if (menu != null) {
            deleteVideoFile(menu)
            if (AppFeedManager.progressMap.containsKey(fileNameID)) {
                AppFeedManager.progressMap[fileNameID] = 404
                Utils.fireBroadcast(fileNameID)
            }
            AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
            // Cancels and forgets the stored job. When called from inside that job, as the TVOD
            // failure paths do, it cancels the running download itself.
            if (MyApplication.downloadFileIdentifierMap.containsKey(fileNameID)) {
                MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
                MyApplication.downloadFileIdentifierMap.remove(fileNameID)
            }
            // Broadcast even when no progress entry was found, so listeners always hear about the
            // removal.
            Utils.fireBroadcast(fileNameID)
        }
    }

    /**
     * The progress entry is set in one Main launch, and the download runs in a separate Default
     * launch. Afterwards the result is broadcast and both maps are saved only while the entry
     * still exists.
     */
    fun execute() {
        GlobalScope.launch(Main) {
            AppFeedManager.progressMap[fileNameID]=0
        }

        GlobalScope.launch(Default) {
            downloadVideo()
            withContext(Main) {
                if (AppFeedManager.progressMap.containsKey(fileNameID)) {
                    Utils.fireBroadcast(fileNameID)
                    AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
                }
            }
        }
    }

    /**
     * Only items that already have a state entry can be paused. Setting 1003 before cancelling the
     * job makes the finally block skip the retry. The partial file stays on disk, so a later
     * startTvodDownload resumes it through Range.
     */
    fun pauseTvodDownload() {
        if (AppFeedManager.downloadStateMap.containsKey(fileNameID)) {
            AppFeedManager.downloadStateMap[fileNameID] = 1003
            AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
            MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
            Utils.fireBroadcast(fileNameID)
        }
    }

    /**
     * Only the first value is used. When the progress entry is missing, it is recreated at 0 and
     * cancel(true) sets isCancelled, which stops only the downloadVideo loop.
     */
    protected fun publishProgress(vararg values: Int) {

        if (AppFeedManager.progressMap.containsKey(fileNameID)) {
            AppFeedManager.progressMap[fileNameID] = values[0]
            Utils.fireBroadcast(fileNameID)
        } else {
            AppFeedManager.progressMap[fileNameID] = 0
            Utils.fireBroadcast(fileNameID)
            context = null
            cancel(true)
        }
    }

    /**
     * Refuses a new item once progressMap already holds 5 or more entries. For example, with five
     * items tracked, a sixth new ID gets the alert, while a paused one that already has a state
     * entry may start again. The context must be an Activity or null for the alert cast.
     */
    fun startTvodDownload() {
        if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size >= 5 && !AppFeedManager.downloadStateMap.containsKey(fileNameID)) {
            UiUtil.showAlertDialogWithListener(context as Activity?, context?.getString(R.string.txt_download_count), context?.getString(R.string.kOk), null)
        } else {
            if (!AppFeedManager.downloadStateMap.containsKey(fileNameID)) {
                // Progress is reset to 0 only for new IDs, so a resumed item keeps showing its
                // last percentage until the next update.
                AppFeedManager.progressMap.put(fileNameID, 0)
            }
            AppFeedManager.downloadStateMap[fileNameID] = 1002
            Utils.fireBroadcast(fileNameID)
            AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
            if (MyApplication.downloadFileIdentifierMap.containsKey(fileNameID)) {
                // Any earlier job for this ID is cancelled and replaced, so at most one stored job
                // downloads into the file at a time.
                MyApplication.downloadFileIdentifierMap[fileNameID]?.cancel()
                MyApplication.downloadFileIdentifierMap.remove(fileNameID)
            }
            // The job is stored so that pause, delete and completion can cancel it by fileNameID.
            MyApplication.downloadFileIdentifierMap[fileNameID] = GlobalScope.launch(IO) {
                tvodDownloadVideo()
            }
        }
    }

    companion object {
        /**
         * Retry of a TVOD download that stopped while still marked as downloading. The URL is
         * read again from downloadURLMap at retry time, and an empty string is used when it is
         * absent.
         */
        fun retryTvodDownload(video: DownloadVideo) {
            // Builds a fresh instance, so menu and fileNameID are looked up again from the
            // identifier, with the URL taken from downloadURLMap under the menu's cid.
            // startTvodDownload then cancels and replaces the stored job.
            DownloadVideo(video.context, video.menu?.identifier ?: "", AppFeedManager.downloadURLMap[video.menu?.cid] ?: "").startTvodDownload()
        }

        /**
         * The same retry, posted by the variant that reads lengths beyond the Int range.
         */
        fun retryTvodDownloadMinAPI24(video: DownloadVideo) {
            retryTvodDownload(video)
        }
    }
}
