package com.valsafen.android.api.event.player

/**
 * Dispatched when the duration changes.
 */
interface DurationChangeEvent : PlayerEvent<DurationChangeEvent> {
    val duration: Double
}
