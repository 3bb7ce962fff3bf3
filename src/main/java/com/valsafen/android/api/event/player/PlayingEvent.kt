package com.valsafen.android.api.event.player

/**
 * Dispatched when playback actually advances.
 */
interface PlayingEvent : PlayerEvent<PlayingEvent> {
    val currentTime: Double
}
