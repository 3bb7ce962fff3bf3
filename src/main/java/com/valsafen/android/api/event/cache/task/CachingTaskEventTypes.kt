/*
 * Defines the three event types a CachingTask dispatches; a listener gets the progress,
 * statechange or error event interface bound to its type.
 */
package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.event.EventType

object CachingTaskEventTypes {
    @JvmField
    val PROGRESS: EventType<CachingTaskProgressEvent> = EventType("progress")

    @JvmField
    val STATECHANGE: EventType<CachingTaskStateChangeEvent> = EventType("statechange")

    @JvmField
    val ERROR: EventType<CachingTaskErrorEvent> = EventType("error")
}
