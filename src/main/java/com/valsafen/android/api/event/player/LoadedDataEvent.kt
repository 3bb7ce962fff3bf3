package com.valsafen.android.api.event.player

/**
 * Dispatched when data for the current position is loaded.
 */
interface LoadedDataEvent : PlayerEvent<LoadedDataEvent> {
    val currentTime: Double
}
