/*
 * Passes each loaded-metadata event it receives straight to the LoadedMetadataHandler given at
 * construction, adding nothing of its own.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.LoadedMetadataEvent

internal class CastMetadataListener(private val target: LoadedMetadataHandler) : EventListener<LoadedMetadataEvent> {

    override fun handleEvent(event: LoadedMetadataEvent) {
        target.onLoadedMetadata(event)
    }
}
