package com.valsafen.android.internal.cast

import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.PlayerCastState

/**
 * ChromecastIntegration implements this and re-dispatches each callback as a ChromecastEvent.
 */
internal interface CastEventListener {
    /**
     * Called when the state of the cast player changes
     */
    fun onCastStateChanged(castState: PlayerCastState)

    /**
     * Called when the cast player encounters an error
     */
    fun onCastError(castError: CastError)
}
