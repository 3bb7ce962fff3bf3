/*
 * Sends a progress callback to the listener each time run is called.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class ProgressNotifier(private val listener: SourceCacher.EventsListener) {
    fun run() {
        listener.onProgress()
    }
}
