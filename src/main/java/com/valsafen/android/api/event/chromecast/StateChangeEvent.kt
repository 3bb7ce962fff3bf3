package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.cast.chromecast.PlayerCastState

/**
 * Dispatched when the cast state changes.
 */
interface StateChangeEvent : ChromecastEvent<StateChangeEvent> {
    val state: PlayerCastState
}
