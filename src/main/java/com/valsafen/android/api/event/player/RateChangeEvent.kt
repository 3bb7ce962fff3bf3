package com.valsafen.android.api.event.player

/**
 * Dispatched when the playback rate changes.
 */
interface RateChangeEvent : PlayerEvent<RateChangeEvent> {
    val currentTime: Double
    val playbackRate: Double
}
