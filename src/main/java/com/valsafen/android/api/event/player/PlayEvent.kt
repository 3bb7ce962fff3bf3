package com.valsafen.android.api.event.player

/**
 * Dispatched when the player goes from paused to playing.
 */
interface PlayEvent : PlayerEvent<PlayEvent> {
    val currentTime: Double
}
