/*
 * Fixes the type to PlayerEventTypes.SEEKED and carries the current time; the API interface of the
 * same name is written fully qualified.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The seeked event of a player.
 */
class SeekedEvent(
    date: Date,
    override val currentTime: Double,
) : BaseEvent<com.valsafen.android.api.event.player.SeekedEvent>(PlayerEventTypes.SEEKED, date), com.valsafen.android.api.event.player.SeekedEvent {
    override fun toString(): String = "SeekedEvent(currentTime=$currentTime, ${super.toString()})"
}
