/*
 * Tells the listener the caching task was evicted by sending the EVICTED status on each run call.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.core.cache.SourceCacher

class EvictedStateNotifier(private val listener: SourceCacher.EventsListener) {
    fun run() {
        listener.onStateChange(CachingTaskStatus.EVICTED)
    }
}
