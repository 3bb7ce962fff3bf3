/*
 * Fixes the type to PlayerEventTypes.ENDED, so callers pass only the date and the current time;
 * toString prints the time before the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.EndedEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The ended event of a player.
 */
class EndedEventImpl(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<EndedEvent>(PlayerEventTypes.ENDED, date), EndedEvent {
    override fun toString(): String = "EndedEventImpl(currentTime=$currentTime, ${super.toString()})"
}
