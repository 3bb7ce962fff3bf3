/*
 * Fixes the type to PlayerEventTypes.ERROR and carries the ValsaFenException as errorObject;
 * toString prints that exception before the base type and date.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The error event of a player.
 */
class ErrorEventImpl(
    date: Date,
    override val errorObject: ValsaFenException,
) : BaseEvent<ErrorEvent>(PlayerEventTypes.ERROR, date), ErrorEvent {
    override fun toString(): String = "ErrorEventImpl(errorObject=$errorObject, ${super.toString()})"
}
