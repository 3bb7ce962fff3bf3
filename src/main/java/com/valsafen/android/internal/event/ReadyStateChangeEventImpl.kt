/*
 * Fixes the type to PlayerEventTypes.READYSTATECHANGE and carries the current time with the
 * ReadyState reached; toString prints both before the base type and date.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.ReadyStateChangeEvent
import com.valsafen.android.api.player.ReadyState
import java.util.Date

/**
 * The readystatechange event of a player.
 */
class ReadyStateChangeEventImpl(
    date: Date,
    override val currentTime: Double,
    override val readyState: ReadyState,
) : BaseEvent<ReadyStateChangeEvent>(PlayerEventTypes.READYSTATECHANGE, date), ReadyStateChangeEvent {
    override fun toString(): String = "ReadyStateChangeEventImpl(currentTime=$currentTime, readyState=$readyState, ${super.toString()})"
}
