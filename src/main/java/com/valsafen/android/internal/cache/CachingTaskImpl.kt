/*
 * Wraps one Media3SourceCacher, creating it with this task as its listener, and turns the cacher's
 * callbacks into notifier calls and task events. start, pause and remove go to the cacher, and the
 * status the task reports changes only through onStateChange. Removing a task also clears both of
 * its notifications and drops it from its owner through onRemoved.
 */
package com.valsafen.android.internal.cache

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.event.cache.task.CachingTaskErrorEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.task.CachingTaskProgressEvent
import com.valsafen.android.api.event.cache.task.CachingTaskStateChangeEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.internal.cache.media3.Media3SourceCacher
import com.valsafen.android.internal.cache.notifications.CacheNotifier
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.Date

/**
 * A caching task: it caches its source's first typed source through a [Media3SourceCacher] and
 * turns what the cacher reports into task events, on the main thread.
 */
@UnstableApi
internal class CachingTaskImpl(
    context: Context,
    network: HttpNetwork,
    private val notifier: CacheNotifier,
    override val id: String,
    override val source: SourceDescription,
    override val parameters: CachingParameters,
    private val onRemoved: (CachingTask) -> Unit,
) : EventDispatcherImpl<CachingTaskEvent<*>>(), CachingTask, SourceCacher.EventsListener {

    /**
     * Only the first typed source is cached. first() throws on an empty list, which
     * CacheImpl.createTask rules out before building a task.
     */
    private val cacher: SourceCacher = Media3SourceCacher(context, network, id, source.sources.first(), this)

    /**
     * CREATED until the cacher reports its first status through onStateChange.
     */
    override var status: CachingTaskStatus = CachingTaskStatus.CREATED
        private set

    /**
     * Read from the download as it goes; 1 once the task succeeded.
     */
    override val percentageCached: Double
        get() {
            // Success reports 1.0 without reading the download, which may already be gone or not
            // yet loaded.
            if (status == CachingTaskStatus.SUCCEEDED) {
                return 1.0
            }
            // A null download, because none exists yet or the manager's index is still loading,
            // counts as 0.
            val percent = (cacher as Media3SourceCacher).download?.percentDownloaded ?: return 0.0
            // The unset marker maps to 0. Otherwise the media3 share is scaled and clamped: 42.5
            // gives 0.425, and anything above 100 gives 1.0.
            return if (percent == C.PERCENTAGE_UNSET.toFloat()) 0.0 else (percent / 100.0).coerceIn(0.0, 1.0)
        }

    /**
     * Each task draws its own two ids once, when it is built, so the progress and status
     * notifications of one task never replace each other.
     */
    override val progressNotificationId: Int? = notifier.generateNotificationId()

    override val statusNotificationId: Int? = notifier.generateNotificationId()

    override fun start() {
        cacher.start()
    }

    override fun pause() {
        cacher.pause()
    }

    /**
     * The cacher's removal runs later on its own coroutine, while the notifications are cleared
     * and the task leaves the list right away, so iterating the list no longer returns it.
     */
    override fun remove() {
        cacher.remove()
        notifier.clearProgressNotification(this)
        notifier.clearStatusNotification(this)
        onRemoved(this)
    }

    override fun onProgress() {
        notifier.onProgress(this)
        dispatchEvent(ProgressEvent(Date()))
    }

    /**
     * The progress notification goes once the task stops loading; the status one tells why.
     */
    override fun onStateChange(status: CachingTaskStatus) {
        // A second ERROR while already in ERROR is dropped, so one failure gives one state event
        // and one status notification; any other repeated status passes through.
        if (status == CachingTaskStatus.ERROR && this.status == CachingTaskStatus.ERROR) return
        this.status = status
        // Any status but LOADING ends the progress notification.
        if (status != CachingTaskStatus.LOADING) notifier.clearProgressNotification(this)
        // Status is assigned before the notifier runs, so the notifier sees the new status.
        notifier.onTaskStatusChange(this)
        dispatchEvent(StateChangeEvent(Date(), status))
    }

    override fun onError(error: CachingTaskError) {
        // The error event goes out before the ERROR state event, so listeners learn the cause
        // first.
        dispatchEvent(ErrorEvent(Date(), error))
        onStateChange(CachingTaskStatus.ERROR)
    }

    /**
     * The media3 cacher fetches no offline licence, so it never reports licence events.
     */
    override fun onOfflineLicenseEvent(keyIds: List<*>, error: CachingTaskError?, isLicenseRenewal: Boolean) {
    }

    override fun onStartOfflineLicenseCreation() {
    }

    override fun onFinishOfflineLicenseCreation() {
    }

    private class ProgressEvent(override val date: Date) : CachingTaskProgressEvent {
        override val type = CachingTaskEventTypes.PROGRESS
    }

    private class StateChangeEvent(override val date: Date, override val status: CachingTaskStatus) : CachingTaskStateChangeEvent {
        override val type = CachingTaskEventTypes.STATECHANGE
    }

    private class ErrorEvent(override val date: Date, override val error: CachingTaskError) : CachingTaskErrorEvent {
        override val type = CachingTaskEventTypes.ERROR
    }
}
