package com.valsafen.android.api.cache

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.source.SourceDescription

/**
 * The caching of one source for offline playback. Its progress, status changes and errors are
 * dispatched as [CachingTaskEvent]s.
 */
interface CachingTask : EventDispatcher<CachingTaskEvent<*>> {
    val id: String
    val source: SourceDescription
    val parameters: CachingParameters
    val status: CachingTaskStatus

    /** Between 0 and 1. */
    val percentageCached: Double
    val progressNotificationId: Int?
    val statusNotificationId: Int?

    /**
     * Starts caching, or resumes it after [pause].
     */
    fun start()

    fun pause()

    /**
     * Removes the task and what it cached.
     */
    fun remove()
}
