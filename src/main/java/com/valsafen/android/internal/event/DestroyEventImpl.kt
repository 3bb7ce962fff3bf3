/*
 * Has no fields beyond BaseEvent's caller-given type and date; toString wraps the base text in the
 * class name.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.DestroyEvent
import java.util.Date

/**
 * The destroy event of a player.
 */
class DestroyEventImpl(
    type: EventType<DestroyEvent>,
    date: Date,
) : BaseEvent<DestroyEvent>(type, date), DestroyEvent {
    override fun toString(): String = "DestroyEventImpl(${super.toString()})"
}
