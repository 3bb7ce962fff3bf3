package com.valsafen.android.api.cast

import com.valsafen.android.api.cast.chromecast.GlobalChromecast

/**
 * Casting that is shared by every player of the application.
 */
interface GlobalCast {
    val chromeCast: GlobalChromecast
}
