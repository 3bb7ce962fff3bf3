package com.valsafen.android.core.cache

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus

/**
 * Caches one source. It reports what happens to the task that owns it through its
 * [EventsListener], always on the main thread.
 */
interface SourceCacher {

    fun start()

    fun pause()

    fun remove()

    interface EventsListener {
        fun onProgress()

        fun onStateChange(status: CachingTaskStatus)

        fun onError(error: CachingTaskError)

        fun onOfflineLicenseEvent(keyIds: List<*>, error: CachingTaskError?, isLicenseRenewal: Boolean)

        fun onStartOfflineLicenseCreation()

        fun onFinishOfflineLicenseCreation()
    }
}
