package com.valsafen.android.api.cast.chromecast

/**
 * The application's Chromecast session: [startSession] lets the user pick a receiver,
 * [stopSession] ends the session and the receiver's playback.
 */
interface GlobalChromecast {
    fun startSession()

    fun stopSession()
}
