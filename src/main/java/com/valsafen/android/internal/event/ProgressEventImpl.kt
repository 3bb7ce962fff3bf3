/*
 * Adds the current playback time to BaseEvent's date and a type supplied by the caller; toString
 * prints the time before those base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.ProgressEvent
import java.util.Date

/**
 * The progress event of a player.
 */
class ProgressEventImpl(
    type: EventType<ProgressEvent>,
    date: Date,
    override val currentTime: Double,
) : BaseEvent<ProgressEvent>(type, date), ProgressEvent {
    override fun toString(): String = "ProgressEventImpl(currentTime=$currentTime, ${super.toString()})"
}
