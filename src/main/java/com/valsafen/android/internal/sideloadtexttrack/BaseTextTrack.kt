package com.valsafen.android.internal.sideloadtexttrack

import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

/**
 * A text track the player loads itself rather than the media engine: it offers its track once
 * loaded and is destroyed with its player.
 */
abstract class BaseTextTrack {
    abstract fun getTextTrack(): TextTrackImpl?

    abstract fun destroy()
}
