/*
 * Adds the playback time at which the event was raised to BaseEvent's type and date; the caller
 * supplies the type, and toString prints all three.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.CanPlayThroughEvent
import java.util.Date

/**
 * The canplaythrough event of a player.
 */
class CanPlayThroughEventImpl(
    type: EventType<CanPlayThroughEvent>,
    date: Date,
    override val currentTime: Double,
) : BaseEvent<CanPlayThroughEvent>(type, date), CanPlayThroughEvent {
    override fun toString(): String = "CanPlayThroughEventImpl(currentTime=$currentTime, ${super.toString()})"
}
