package com.valsafen.android.api.event.player

/**
 * Dispatched when the player goes from playing to paused.
 */
interface PauseEvent : PlayerEvent<PauseEvent> {
    val currentTime: Double
}
