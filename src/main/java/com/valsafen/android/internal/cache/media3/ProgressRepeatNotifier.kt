/*
 * Sends a progress callback to the listener once per run call.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class ProgressRepeatNotifier(private val listener: SourceCacher.EventsListener) {
    fun run() {
        listener.onProgress()
    }
}
