/*
 * Carries the current playback time next to BaseEvent's date and a type chosen by the caller;
 * toString puts the time ahead of the base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.LoadedMetadataEvent
import java.util.Date

/**
 * The loadedmetadata event of a player.
 */
class LoadedMetadataEventImpl(
    type: EventType<LoadedMetadataEvent>,
    date: Date,
    override val currentTime: Double,
) : BaseEvent<LoadedMetadataEvent>(type, date), LoadedMetadataEvent {
    override fun toString(): String = "LoadedMetadataEventImpl(currentTime=$currentTime, ${super.toString()})"
}
