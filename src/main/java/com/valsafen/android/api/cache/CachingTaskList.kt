package com.valsafen.android.api.cache

/**
 * The caching tasks of the cache.
 */
interface CachingTaskList : Iterable<CachingTask>
