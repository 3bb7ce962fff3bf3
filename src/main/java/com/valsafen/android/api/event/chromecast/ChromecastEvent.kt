package com.valsafen.android.api.event.chromecast

import com.valsafen.android.api.event.Event

/**
 * An event of a player's Chromecast.
 */
interface ChromecastEvent<E : ChromecastEvent<E>> : Event<E>
