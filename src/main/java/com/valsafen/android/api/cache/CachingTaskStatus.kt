package com.valsafen.android.api.cache

/**
 * The state of a caching task.
 */
enum class CachingTaskStatus {
    CREATED,
    LOADING,
    PAUSED,
    STOPPED,
    SUCCEEDED,
    ERROR,
    EVICTED,
}
