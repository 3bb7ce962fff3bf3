/*
 * Signals the listener that offline license creation has started, once per run call.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class OfflineLicenseStartNotifier(private val listener: SourceCacher.EventsListener) {
    fun run() {
        listener.onStartOfflineLicenseCreation()
    }
}
