/*
 * Wraps a Media3 DownloadManager and keeps its own map of the latest Download per request id. The
 * map is updated from the manager's listener callbacks, and each change is forwarded to a list of
 * Listener objects. On construction the wrapped manager is globally paused. Once it reports
 * onInitialized, active downloads are paused one by one, completed and failed downloads are read
 * from the index, the global pause is lifted and ensureInitialized callers are released. Every
 * public download operation first checks that the wrapped manager is initialized. Deleting
 * downloaded files is done as remove-then-re-add, and the intermediate removal is hidden from
 * listeners.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import android.util.Log
import androidx.media3.database.DatabaseIOException
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import androidx.media3.exoplayer.scheduler.Requirements
import com.valsafen.android.api.event.cache.CacheEvent
import com.valsafen.android.internal.download.CacheDownloaderFactory
import com.valsafen.android.internal.download.STOP_REASON_PAUSED
import com.valsafen.android.internal.download.copyDownload
import com.valsafen.android.internal.y.EventDispatcherImpl
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.media.NetworkDataSource.NetworkDataSourceFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ExoDownloadManager(
    context: Context,
    private val network: HttpNetwork,
    private val cache: Cache,
    private val cacheKeyFactory: CacheKeyFactory,
    private val downloadIndex: WritableDownloadIndex
) : EventDispatcherImpl<CacheEvent<*>>(), DownloadManager.Listener {
    /**
     * Copy-on-write, so a listener can be added or removed while a notification loop is iterating.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * Six threads shared by all downloader tasks that CacheDownloaderFactory builds.
     */
    private val downloadExecutor = Executors.newFixedThreadPool(6)
    private val job: CompletableJob = Job()
    /**
     * Coroutines launched here run on the main thread, and initialized is created as a child of
     * job.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Completed once terminal downloads are loaded and the wrapped manager is resumed;
     * ensureInitialized suspends until then.
     */
    private val initialized: CompletableDeferred<Boolean> = CompletableDeferred(parent = job)

    /** Wrapped download manager, responsible for initiating download tasks */
    private val downloadManager: DownloadManager
    /** The latest known state for each download indexed by request ID */
    private val downloadByRequestId: MutableMap<String, Download> = mutableMapOf()
    /** Set of downloads that have been removed but are likely to be resumed. */
    private val temporarilyRemovedDownloads: MutableSet<DownloadRequest> = mutableSetOf()

    init {
        // Download requests go out through the shared HttpNetwork, and the cache data source
        // writes fetched data into cache under keys from cacheKeyFactory.
        val upstreamFactory = DefaultDataSource.Factory(context, NetworkDataSourceFactory(network))
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setCacheKeyFactory(cacheKeyFactory)
            .setUpstreamDataSourceFactory(upstreamFactory)
        downloadManager = DownloadManager(context, downloadIndex, CacheDownloaderFactory(cacheDataSourceFactory, downloadExecutor)).apply {
            // Downloads are only started after the initial loading of all existing downloads.
            pauseDownloads()
            // From here on this object receives onInitialized and every change and removal
            // reported by the wrapped manager.
            addListener(this@ExoDownloadManager)
        }
    }

    private fun notifyDownloadChanged(download: Download, finalException: Exception? = null) {
        for (listener in listeners) {
            listener.onDownloadChanged(download, finalException)
        }
    }

    private fun notifyDownloadRemoved(download: Download) {
        for (listener in listeners) {
            listener.onDownloadRemoved(download)
        }
    }

    // Re-implement the download manager's logic on top of the internal state.
    private fun setStopReason(requestId: String, reason: Int) {
        // Set the reason on the wrapped download manager class, and also on the internal state.
        downloadManager.setStopReason(requestId, reason)

        // Re-implement as COW
        val download = downloadByRequestId[requestId]
        // An unknown id is still forwarded to the wrapped manager above but leaves the map
        // untouched; an unchanged reason skips the copy.
        val index = download ?: return
        if (index.stopReason != reason) {
            downloadByRequestId[requestId] = copyDownload(index, stopReason = reason)
        }
    }

    /**
     * Reads on the IO dispatcher and suspends until done. A database error is logged when the tag
     * is enabled and yields an empty list, so initialization still completes.
     */
    suspend fun loadTerminalDownloads(): List<Download> = scope.async(Dispatchers.IO) {
        try {
            downloadIndex
                .getDownloads(Download.STATE_COMPLETED, Download.STATE_FAILED)
                .use { cursor ->
                    val downloads = ArrayList<Download>(cursor.count)
                    // The list is presized to the cursor count, and use closes the cursor even if
                    // reading throws.
                    while (cursor.moveToNext()) {
                        downloads.add(cursor.download)
                    }
                    downloads
                }
        } catch (ioException: DatabaseIOException) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val logMessage =
                    "Failed to load terminal downloads: ${ioException.message}"
                Log.e("THEO_Cache", logMessage, ioException)
                LogManager.dispatchLog(Log.ERROR, "THEO_Cache", logMessage)
            }
            emptyList()
        }
    }.await()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun addOrUpdateDownload(request: DownloadRequest) {
        check(downloadManager.isInitialized)

        // Coalesce any existing stop reason when re-adding downloads.
        val existingDownload = downloadByRequestId[request.id]
        // For example, re-adding a request whose stored download has stop reason 0 keeps it
        // running, while a request with no stored download is added paused and needs
        // resumeDownload to start.
        val stopReason = existingDownload?.stopReason ?: STOP_REASON_PAUSED
        downloadManager.addDownload(request, stopReason)
    }

    suspend fun ensureInitialized() {
        initialized.await()
    }

    fun getDownloadByRequestId(id: String): Download? {
        check(downloadManager.isInitialized)
        return downloadByRequestId[id]
    }

    /**
     * @suppress
     */
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // A new state for a request ends any temporary removal, so a later removal of it is
        // reported normally.
        temporarilyRemovedDownloads.remove(download.request)
        downloadByRequestId[download.request.id] = download
        notifyDownloadChanged(download, finalException)
    }

    /**
     * @suppress
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        // A removal caused by removeDownloadedFiles is swallowed, so the map and listeners keep
        // the old state until the re-add reports the new one.
        if (temporarilyRemovedDownloads.remove(download.request)) {
            return
        }
        downloadByRequestId.remove(download.request.id)
        notifyDownloadRemoved(download)
    }

    /**
     * @suppress
     */
    override fun onInitialized(downloadManager: DownloadManager) {
        check(downloadManager.isInitialized)

        // The global pause set in init is still active here. Giving each queued or downloading
        // entry its own stop reason keeps it paused after resumeDownloads below.
        for (download in downloadManager.currentDownloads) {
            downloadByRequestId[download.request.id] = download

            // Re-pause all active downloads to be consistent.
            if (download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING) {
                pauseDownload(download.request.id)
            }
        }

        // Runs on the main scope, while loadTerminalDownloads switches to IO for the read.
        scope.launch {
            // After re-pausing, load the completed and failed downloads so we also have their request state.
            for (download in loadTerminalDownloads()) {
                downloadByRequestId[download.request.id] = download
            }

            // Now that the initial state for all existing downloads are loaded, resume the download manager.
            downloadManager.resumeDownloads()

            // Released only after resume, so operations started by waiting callers meet an
            // initialized, running manager.
            initialized.complete(true)

            // Notify listeners now that the downloads are initialized
            for (update in downloadByRequestId) {
                notifyDownloadChanged(update.value)
            }
        }
    }

    /**
     * @suppress
     */
    override fun onRequirementsStateChanged(
        downloadManager: DownloadManager,
        requirements: Requirements,
        notMetRequirements: Int
    ) {
        // Only logs, and only when the not-met flags differ from the bitwise and of the two
        // network flags; download state is not changed here.
        if (notMetRequirements != Requirements.NETWORK and Requirements.NETWORK_UNMETERED) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val logMessage =
                    "Caching paused because of requirements that are not met: $notMetRequirements"
                Log.v("THEO_Cache", logMessage)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", logMessage)
            }
        }
    }

    fun pauseDownload(requestId: String) {
        check(downloadManager.isInitialized)
        // A non-zero stop reason marks the download as stopped
        setStopReason(requestId, STOP_REASON_PAUSED)
    }

    fun removeDownload(request: DownloadRequest) {
        check(downloadManager.isInitialized)

        // Clearing any pending temporary mark makes the resulting onDownloadRemoved a real
        // removal, which drops the entry and notifies listeners.
        temporarilyRemovedDownloads.remove(request)
        downloadManager.removeDownload(request.id)
    }

    fun removeDownloadedFiles(request: DownloadRequest) {
        check(downloadManager.isInitialized)

        // Marked first so that the removal callback is swallowed. The re-add at STOP_REASON_PAUSED
        // keeps the request known but paused, with its downloaded data removed.
        temporarilyRemovedDownloads += request
        downloadManager.removeDownload(request.id)
        downloadManager.addDownload(request, STOP_REASON_PAUSED)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun resumeDownload(requestId: String) {
        check(downloadManager.isInitialized)
        // Set the stop reason to 0 to mark the download to no longer be stopped
        setStopReason(requestId, 0)
    }

    /**
     * Receives state changes and real removals only; finalException is null for the notifications
     * sent after initialization.
     */
    interface Listener {
        fun onDownloadChanged(download: Download, finalException: Exception?)
        fun onDownloadRemoved(download: Download)
    }
}
