package com.valsafen.android.api.event.player

/**
 * Dispatched when the player expects to play to the end without stalling.
 */
interface CanPlayThroughEvent : PlayerEvent<CanPlayThroughEvent> {
    val currentTime: Double
}
