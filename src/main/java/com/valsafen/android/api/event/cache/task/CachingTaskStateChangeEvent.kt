/*
 * Carries the task's status as a CachingTaskStatus value when it changes.
 */
package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.cache.CachingTaskStatus

/**
 * The task's status changed.
 */
interface CachingTaskStateChangeEvent : CachingTaskEvent<CachingTaskStateChangeEvent> {
    val status: CachingTaskStatus
}
