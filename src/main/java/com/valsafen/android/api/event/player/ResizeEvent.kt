package com.valsafen.android.api.event.player

/**
 * Dispatched when the video size changes.
 */
interface ResizeEvent : PlayerEvent<ResizeEvent> {
    val currentTime: Double
    val width: Int
    val height: Int
}
