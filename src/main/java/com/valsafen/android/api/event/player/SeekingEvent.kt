package com.valsafen.android.api.event.player

/**
 * Dispatched when a seek starts.
 */
interface SeekingEvent : PlayerEvent<SeekingEvent> {
    val currentTime: Double
}
