/*
 * Shares its simple name with the API interface, so that is written fully qualified; it adds
 * nothing to BaseEvent's caller-given type and date.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import java.util.Date

/**
 * The loadstart event of a player.
 */
class LoadStartEvent(
    type: EventType<com.valsafen.android.api.event.player.LoadStartEvent>,
    date: Date,
) : BaseEvent<com.valsafen.android.api.event.player.LoadStartEvent>(type, date), com.valsafen.android.api.event.player.LoadStartEvent {
    override fun toString(): String = "LoadStartEvent(${super.toString()})"
}
