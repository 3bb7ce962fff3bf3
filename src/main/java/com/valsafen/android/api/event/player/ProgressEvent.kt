package com.valsafen.android.api.event.player

/**
 * Dispatched when the buffered range grows.
 */
interface ProgressEvent : PlayerEvent<ProgressEvent> {
    val currentTime: Double
}
