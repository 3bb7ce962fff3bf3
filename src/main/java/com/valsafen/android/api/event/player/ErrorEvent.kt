package com.valsafen.android.api.event.player

import com.valsafen.android.api.error.ValsaFenException

/**
 * Dispatched when the player hits an error.
 */
interface ErrorEvent : PlayerEvent<ErrorEvent> {
    val errorObject: ValsaFenException
}
