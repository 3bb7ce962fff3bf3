package com.valsafen.android.internal.cast

import com.valsafen.android.api.event.player.LoadedMetadataEvent

/**
 * Receives the loaded-metadata events the cast metadata listeners forward.
 */
internal fun interface LoadedMetadataHandler {
    fun onLoadedMetadata(event: LoadedMetadataEvent)
}
