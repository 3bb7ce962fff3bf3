package com.valsafen.android.api.cache

/**
 * The offline cache.
 */
interface Cache {
    val tasks: CachingTaskList
}
