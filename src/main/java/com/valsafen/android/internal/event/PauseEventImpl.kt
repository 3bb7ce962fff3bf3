/*
 * Fixes the type to PlayerEventTypes.PAUSE, so only the date and current time are passed in;
 * toString prints the time, then the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The pause event of a player.
 */
class PauseEventImpl(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<PauseEvent>(PlayerEventTypes.PAUSE, date), PauseEvent {
    override fun toString(): String = "PauseEventImpl(currentTime=$currentTime, ${super.toString()})"
}
