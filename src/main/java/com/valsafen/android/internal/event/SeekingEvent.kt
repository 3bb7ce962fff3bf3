/*
 * Fixes the type to PlayerEventTypes.SEEKING and carries the current time; the API interface
 * sharing its simple name is written fully qualified.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The seeking event of a player.
 */
class SeekingEvent(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<com.valsafen.android.api.event.player.SeekingEvent>(PlayerEventTypes.SEEKING, date), com.valsafen.android.api.event.player.SeekingEvent {
    override fun toString(): String = "SeekingEvent(currentTime=$currentTime, ${super.toString()})"
}
