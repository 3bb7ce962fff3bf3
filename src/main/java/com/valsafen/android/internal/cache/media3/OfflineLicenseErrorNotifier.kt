/*
 * Turns a DRM session failure into an offline license event that carries a content protection
 * error, an empty key list and the renewal flag.
 */
package com.valsafen.android.internal.cache.media3

import androidx.media3.exoplayer.drm.DrmSession
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.core.cache.SourceCacher

class OfflineLicenseErrorNotifier(private val listener: SourceCacher.EventsListener, private val exception: DrmSession.DrmSessionException, private val isLicenseRenewal: Boolean) {
    fun run() {
        val message = exception.message
      // The exception's own message is used when present; a null message falls back to the fixed
      // text below.
      listener.onOfflineLicenseEvent(emptyList<Any>(), CachingTaskError(
              ErrorCode.CACHE_CONTENT_PROTECTION_ERROR,
              message ?: "Error while creating offline license", exception
      ), isLicenseRenewal)
    }
}
