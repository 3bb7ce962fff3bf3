/*
 * Wraps any exception raised while caching as a source error and reports it through the listener's
 * onError.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.core.cache.SourceCacher

class SourceErrorNotifier(private val listener: SourceCacher.EventsListener, private val exception: Exception) {
    fun run() {
        val message = exception.message
      // A null exception message is replaced by a generic caching error text.
      listener.onError(CachingTaskError(
              ErrorCode.CACHE_SOURCE_ERROR,
              message ?: "An error occurred while caching.", exception
      ))
    }
}
