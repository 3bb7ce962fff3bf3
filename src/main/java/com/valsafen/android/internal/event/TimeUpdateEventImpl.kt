/*
 * Fixes the type to PlayerEventTypes.TIMEUPDATE and carries the current time with a program
 * date-time that may be null; toString prints both values even when null.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.TimeUpdateEvent
import java.util.Date

/**
 * The timeupdate event of a player.
 */
class TimeUpdateEventImpl(
    date: Date,
    override val currentTime: Double,
    override val currentProgramDateTime: Date?,
) : BaseEvent<TimeUpdateEvent>(PlayerEventTypes.TIMEUPDATE, date), TimeUpdateEvent {
    override fun toString(): String = "TimeUpdateEventImpl(currentTime=$currentTime, currentProgramDateTime=$currentProgramDateTime, ${super.toString()})"
}
