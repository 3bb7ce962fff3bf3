/*
 * Signals the listener that offline license creation has finished, once for each run call.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class OfflineLicenseFinishSecondNotifier(private val listener: SourceCacher.EventsListener) {
    fun run() {
        listener.onFinishOfflineLicenseCreation()
    }
}
