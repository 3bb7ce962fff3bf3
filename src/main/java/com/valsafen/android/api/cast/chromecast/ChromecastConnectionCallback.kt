package com.valsafen.android.api.cast.chromecast

import com.valsafen.android.api.source.SourceDescription

/**
 * Told when a player's cast session starts, stops, is joined or left. Each call gets the source
 * playing at that moment and may return the source to play instead; null leaves the choice to the player.
 */
interface ChromecastConnectionCallback {
    fun onStart(source: SourceDescription?): SourceDescription?

    fun onStop(source: SourceDescription?): SourceDescription?

    fun onJoin(source: SourceDescription?): SourceDescription?

    fun onLeave(source: SourceDescription?): SourceDescription?
}
