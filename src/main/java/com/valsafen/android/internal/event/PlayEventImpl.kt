/*
 * Fixes the type to PlayerEventTypes.PLAY, so only the date and current time are passed in;
 * toString prints the time, then the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The play event of a player.
 */
class PlayEventImpl(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<PlayEvent>(PlayerEventTypes.PLAY, date), PlayEvent {
    override fun toString(): String = "PlayEventImpl(currentTime=$currentTime, ${super.toString()})"
}
