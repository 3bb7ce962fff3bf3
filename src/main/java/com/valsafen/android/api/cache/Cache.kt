package com.valsafen.android.api.cache

import com.valsafen.android.api.source.SourceDescription

/**
 * The offline cache.
 */
interface Cache {
    val tasks: CachingTaskList

    /**
     * Adds a task that caches the source; it starts when [CachingTask.start] is called. Null
     * parameters cache with the defaults.
     */
    fun createTask(source: SourceDescription, parameters: CachingParameters?): CachingTask
}
