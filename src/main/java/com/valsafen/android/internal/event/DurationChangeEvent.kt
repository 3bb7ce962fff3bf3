/*
 * Shares its simple name with the API interface it implements, so that interface is written fully
 * qualified; it adds the new duration to BaseEvent's caller-given type and date.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import java.util.Date

/**
 * The durationchange event of a player.
 */
class DurationChangeEvent(
    type: EventType<com.valsafen.android.api.event.player.DurationChangeEvent>,
    date: Date,
    override val duration: Double,
) : BaseEvent<com.valsafen.android.api.event.player.DurationChangeEvent>(type, date), com.valsafen.android.api.event.player.DurationChangeEvent {
    override fun toString(): String = "DurationChangeEvent(duration=$duration, ${super.toString()})"
}
