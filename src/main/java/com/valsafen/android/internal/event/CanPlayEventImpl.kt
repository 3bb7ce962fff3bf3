/*
 * Adds the current playback time to the type and date kept by BaseEvent; the type comes from the
 * caller rather than a fixed constant.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.CanPlayEvent
import java.util.Date

/**
 * The canplay event of a player.
 */
class CanPlayEventImpl(
    type: EventType<CanPlayEvent>,
    date: Date,
    override val currentTime: Double,
) : BaseEvent<CanPlayEvent>(type, date), CanPlayEvent {
    override fun toString(): String = "CanPlayEventImpl(currentTime=$currentTime, ${super.toString()})"
}
