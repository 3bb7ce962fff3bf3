package com.valsafen.android.api.ads

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.logging.UnsupportedException

/**
 * [ServerSideAdIntegrationHandler] is the handler of a server-side ad integration.
 */
interface ServerSideAdIntegrationHandler {
    /**
     * Configures ad logic for the given source and returns the source description to be used.
     * The default implementation returns the provided source unchanged.
     *
     * @param [source] The source to be configured.
     * @return Modified source description.
     */
    suspend fun setSource(source: SourceDescription): SourceDescription {
        // Identity default: an implementation that does not override this gets back exactly the
        // source it was given.
        return source
    }

    /**
     * Resets the source. The default implementation throws [UnsupportedException].
     */
    suspend fun resetSource() {
        // Unlike setSource, this default and those of skipAd and destroy throw, so calls fail
        // unless the implementation overrides them.
        throw UnsupportedException()
    }

    /**
     * Requests skipping of given ad. The default implementation throws [UnsupportedException].
     * @param [ad] The ad to be skipped.
     */
    fun skipAd(ad: Ad) {
        throw UnsupportedException()
    }

    /**
     * Destroys the handler. The default implementation throws [UnsupportedException].
     */
    suspend fun destroy() {
        throw UnsupportedException()
    }
}
