package com.valsafen.android.api.event.player

/**
 * Dispatched when a seek has completed.
 */
interface SeekedEvent : PlayerEvent<SeekedEvent> {
    val currentTime: Double
}
