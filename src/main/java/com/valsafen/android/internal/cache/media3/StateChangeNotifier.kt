/*
 * Forwards the status fixed at construction to the listener's onStateChange each time run is
 * called.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.core.cache.SourceCacher

class StateChangeNotifier(private val listener: SourceCacher.EventsListener, private val status: CachingTaskStatus) {
    fun run() {
        listener.onStateChange(status)
    }
}
