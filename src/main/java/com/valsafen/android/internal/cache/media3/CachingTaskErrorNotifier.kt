/*
 * Keeps a listener and an error so that each call to run hands that same error to the listener's
 * onError.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.core.cache.SourceCacher

class CachingTaskErrorNotifier(private val listener: SourceCacher.EventsListener, private val cachingTaskError: CachingTaskError) {
    fun run() {
        listener.onError(cachingTaskError)
    }
}
