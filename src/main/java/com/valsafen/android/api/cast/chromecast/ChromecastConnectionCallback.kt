package com.valsafen.android.api.cast.chromecast

/**
 * Told when a player's cast session starts, stops, is joined or left.
 */
interface ChromecastConnectionCallback {
    fun onStart()

    fun onStop()

    fun onJoin()

    fun onLeave()
}
