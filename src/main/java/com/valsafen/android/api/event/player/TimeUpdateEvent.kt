package com.valsafen.android.api.event.player

import java.util.Date

/**
 * Dispatched while the current playback position changes.
 */
interface TimeUpdateEvent : PlayerEvent<TimeUpdateEvent> {
    val currentTime: Double
    val currentProgramDateTime: Date?
}
