package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched when the mode of a text track changes.
 */
interface ChangeEvent : TextTrackEvent<ChangeEvent> {
    val track: TextTrack
}
