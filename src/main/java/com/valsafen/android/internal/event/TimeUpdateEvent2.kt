package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.TimeUpdateEvent
import java.util.Date

/**
 * The timeupdate event of a player.
 */
class TimeUpdateEvent2(
    date: Date,
    override val currentTime: Double,
    override val currentProgramDateTime: Date?,
) : BaseEvent<TimeUpdateEvent>(PlayerEventTypes.TIMEUPDATE, date), TimeUpdateEvent {
    override fun toString(): String = "TimeUpdateEvent2(currentTime=$currentTime, currentProgramDateTime=$currentProgramDateTime, ${super.toString()})"
}
