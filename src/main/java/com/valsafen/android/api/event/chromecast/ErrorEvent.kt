/*
 * Chromecast failure event, delivered under ChromecastEventTypes.ERROR with a CastError.
 */
package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.cast.chromecast.CastError

/**
 * Dispatched when casting fails.
 */
interface ErrorEvent : ChromecastEvent<ErrorEvent> {
    val error: CastError
}
