package com.valsafen.android.api.event.player

/**
 * Dispatched when the player can start playback.
 */
interface CanPlayEvent : PlayerEvent<CanPlayEvent> {
    val currentTime: Double
}
