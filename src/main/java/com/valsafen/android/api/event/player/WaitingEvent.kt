package com.valsafen.android.api.event.player

/**
 * Dispatched when playback stalls for lack of data.
 */
interface WaitingEvent : PlayerEvent<WaitingEvent> {
    val currentTime: Double
}
