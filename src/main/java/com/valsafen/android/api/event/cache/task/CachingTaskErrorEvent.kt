package com.valsafen.android.api.event.cache.task

import com.valsafen.android.api.cache.CachingTaskError

/**
 * The task failed; its status turns to ERROR.
 */
interface CachingTaskErrorEvent : CachingTaskEvent<CachingTaskErrorEvent> {
    val error: CachingTaskError
}
