package com.valsafen.android.api.event.player

/**
 * Dispatched when the duration and tracks of the source are known.
 */
interface LoadedMetadataEvent : PlayerEvent<LoadedMetadataEvent> {
    val currentTime: Double
}
