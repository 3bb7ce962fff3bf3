/*
 * STATECHANGE events carry a PlayerCastState, and ERROR events carry a CastError.
 */
package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.event.EventType

/**
 * The Chromecast event types.
 */
object ChromecastEventTypes {
    @JvmField
    val STATECHANGE: EventType<StateChangeEvent> = EventType("statechange")

    @JvmField
    val ERROR: EventType<ErrorEvent> = EventType("error")
}
