/*
 * Reports the given key ids for an offline license to the listener, with no error and the renewal
 * flag passed along.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class OfflineLicenseEventNotifier(private val listener: SourceCacher.EventsListener, private val keyIds: List<*>, private val isLicenseRenewal: Boolean) {
    fun run() {
        listener.onOfflineLicenseEvent(keyIds, null, isLicenseRenewal)
    }
}
