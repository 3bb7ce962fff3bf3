package com.valsafen.android.api.event.player

/**
 * Dispatched when playback reaches the end of the source.
 */
interface EndedEvent : PlayerEvent<EndedEvent> {
    val currentTime: Double
}
