/*
 * Caches one typed source as a media3 download whose request id is the task id, through a download
 * manager shared by every cacher. start, pause and remove each launch a main-thread coroutine that
 * first waits for the manager to be initialized. The manager's callbacks, filtered by that id,
 * become error, state and progress reports to the session's listener. While the download loads, a
 * polling loop adds progress reports between callbacks, and remove clears the listener so nothing
 * is reported afterwards.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.internal.download.prepareAsync
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.logging.SourceTypeResolver
import com.valsafen.android.internal.media.getAsExoMimeType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Caches a source into the player's media3 cache through the shared [ExoDownloadManager], as one
 * download whose request id is the task id. The download manager keeps it across restarts; this
 * class reports its state and, while it loads, its progress about once a second.
 */
@UnstableApi
internal class Media3SourceCacher(
    private val context: Context,
    private val network: HttpNetwork,
    private val taskId: String,
    private val source: TypedSource,
    listener: SourceCacher.EventsListener,
) : SourceCacher, ExoDownloadManager.Listener {

    /**
     * The manager is shared, so its callbacks cover every download, which is why each callback
     * checks the request id.
     */
    private val downloadManager = CacheHolder.getDownloadManager(context, network)

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others; the main dispatcher
     * keeps the fields below and the listener calls on one thread.
     */
    private val session = CacheSession(listener, CoroutineScope(SupervisorJob() + Dispatchers.Main))

    private val exceptionHandler = CacheExceptionHandler(CoroutineExceptionHandler, session)

    private var progressJob: Job? = null

    /**
     * Null so that the first status seen always counts as a change.
     */
    private var lastStatus: CachingTaskStatus? = null

    /**
     * -1 so that a first reading of 0 already differs and is reported.
     */
    private var lastPercentage = -1f

    init {
        // The listener stays registered from construction until remove.
        downloadManager.addListener(this)
    }

    /**
     * The latest state of this task's download, or null while there is none or the manager is
     * still loading its index.
     */
    val download: Download?
        get() = try {
            downloadManager.getDownloadByRequestId(taskId)
        } catch (notInitialized: IllegalStateException) {
            null
        }

    /**
     * The first start prepares the source to find what to download, for adaptive streams the
     * tracks the renderers can play; later starts resume the existing download.
     */
    override fun start() {
        session.scope.launch(exceptionHandler) {
            downloadManager.ensureInitialized()
            // A download already stored under the task id, such as one kept across a restart, is
            // resumed without preparing the source again, so a second start only resumes.
            if (downloadManager.getDownloadByRequestId(taskId) == null) {
                // A source without a declared type falls back to a type guessed from its URL.
                val mimeType = (source.type ?: SourceTypeResolver.guessSourceTypeFromUrl(source.src)).getAsExoMimeType()
                val mediaItem = MediaItem.Builder().setUri(source.src).setMimeType(mimeType).build()
                val helper = DownloadHelper.forMediaItem(
                    context,
                    mediaItem,
                    DefaultRenderersFactory(context),
                    CacheHolder.getCacheDataSourceFactory(context, network),
                )
                try {
                    helper.prepareAsync()
                    // The request carries the task id and no extra data; that id is what
                    // onDownloadChanged and onDownloadRemoved match on.
                    downloadManager.addOrUpdateDownload(helper.getDownloadRequest(taskId, null))
                } finally {
                    // Released in finally so that a failed or cancelled preparation does not keep
                    // the helper alive.
                    helper.release()
                }
            }
            downloadManager.resumeDownload(taskId)
        }
    }

    override fun pause() {
        session.scope.launch(exceptionHandler) {
            downloadManager.ensureInitialized()
            downloadManager.pauseDownload(taskId)
        }
    }

    /**
     * Removes the download and its cached data. The task reports nothing afterwards.
     */
    override fun remove() {
        session.scope.launch(exceptionHandler) {
            downloadManager.ensureInitialized()
            // Uses the getter, so a missing download is skipped instead of failing the removal.
            download?.let { downloadManager.removeDownload(it.request) }
            // The listener is cleared before the scope is cancelled, so callbacks and polling
            // ticks already queued report nothing.
            session.eventsListener = null
            downloadManager.removeListener(this@Media3SourceCacher)
            // Cancelling comes last because it cancels this coroutine's own scope as well; calls
            // after this point would run only until they suspend.
            session.scope.cancel()
        }
    }

    override fun onDownloadChanged(download: Download, finalException: Exception?) {
        if (download.request.id != taskId) {
            return
        }
        val listener = session.eventsListener ?: return
        if (finalException != null) {
            // A final exception is reported before the status below, so the error comes first.
            SourceErrorNotifier(listener, finalException).run()
        }
        val status = download.toStatus()
        // Polling runs only while the download loads; any other status stops it.
        if (status == CachingTaskStatus.LOADING) startProgressUpdates() else stopProgressUpdates()
        reportProgress(download)
        // Progress is still reported on every callback, but a status only when it differs from the
        // last one.
        if (status != lastStatus) {
            lastStatus = status
            StateChangeNotifier(listener, status).run()
        }
    }

    override fun onDownloadRemoved(download: Download) {
        if (download.request.id != taskId) {
            return
        }
        // Stops polling before the listener check, so the loop also ends after remove has cleared
        // the listener.
        stopProgressUpdates()
        val listener = session.eventsListener ?: return
        // Recording EVICTED keeps a later callback that also maps to EVICTED from reporting it
        // again.
        lastStatus = CachingTaskStatus.EVICTED
        EvictedStateNotifier(listener).run()
    }

    private fun startProgressUpdates() {
        // A second LOADING callback must not start a second loop.
        if (progressJob?.isActive == true) {
            return
        }
        // Each tick reads the latest download; since reportProgress ignores an unchanged share, a
        // share of 10.0 on two ticks in a row is reported once.
        progressJob = session.scope.launch {
            while (isActive) {
                download?.let { reportProgress(it) }
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun stopProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Progress is reported only when the downloaded share changed since the last report.
     */
    private fun reportProgress(download: Download) {
        val percentage = download.percentDownloaded
        // Exact float comparison; any change at all, however small, is reported.
        if (percentage == lastPercentage) {
            return
        }
        lastPercentage = percentage
        session.eventsListener?.let { ProgressNotifier(it).run() }
    }

    private fun Download.toStatus(): CachingTaskStatus = when (state) {
        // Waiting, downloading and restarting all count as loading.
        Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> CachingTaskStatus.LOADING
        Download.STATE_STOPPED -> CachingTaskStatus.PAUSED
        Download.STATE_COMPLETED -> CachingTaskStatus.SUCCEEDED
        Download.STATE_FAILED -> CachingTaskStatus.ERROR
        else -> CachingTaskStatus.EVICTED
    }

    private companion object {
        /**
         * The polling interval of the progress loop, in milliseconds.
         */
        const val PROGRESS_INTERVAL_MS = 1000L
    }
}
