/*
 * Adds the current playback time to BaseEvent's type and date, with the type supplied by the
 * caller; toString prints the time first.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.LoadedDataEvent
import java.util.Date

/**
 * The loadeddata event of a player.
 */
class LoadedDataEventImpl(
    type: EventType<LoadedDataEvent>,
    date: Date,
    override val currentTime: Double,
) : BaseEvent<LoadedDataEvent>(type, date), LoadedDataEvent {
    override fun toString(): String = "LoadedDataEventImpl(currentTime=$currentTime, ${super.toString()})"
}
