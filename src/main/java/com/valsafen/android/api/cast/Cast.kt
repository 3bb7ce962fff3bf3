package com.valsafen.android.api.cast

import com.valsafen.android.api.cast.chromecast.Chromecast

/**
 * The casting part of a player.
 */
interface Cast {
    val chromecast: Chromecast
}
