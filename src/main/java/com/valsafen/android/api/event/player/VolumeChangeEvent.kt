package com.valsafen.android.api.event.player

/**
 * Dispatched when the volume or the muted state changes.
 */
interface VolumeChangeEvent : PlayerEvent<VolumeChangeEvent> {
    val currentTime: Double
    val volume: Double
}
