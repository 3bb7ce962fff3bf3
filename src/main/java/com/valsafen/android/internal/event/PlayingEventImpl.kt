/*
 * Fixes the type to PlayerEventTypes.PLAYING, so callers give only the date and current time;
 * toString prints the time before the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.PlayingEvent
import java.util.Date

/**
 * The playing event of a player.
 */
class PlayingEventImpl(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<PlayingEvent>(PlayerEventTypes.PLAYING, date), PlayingEvent {
    override fun toString(): String = "PlayingEventImpl(currentTime=$currentTime, ${super.toString()})"
}
