/*
 * Fixes the type to PlayerEventTypes.WAITING, so callers give only the date and current time;
 * toString prints the time before the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.WaitingEvent
import java.util.Date

/**
 * The waiting event of a player.
 */
class WaitingEventImpl(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<WaitingEvent>(PlayerEventTypes.WAITING, date), WaitingEvent {
    override fun toString(): String = "WaitingEventImpl(currentTime=$currentTime, ${super.toString()})"
}
