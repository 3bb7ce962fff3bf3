package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched once after the cues a track has active changed.
 */
interface CueChangeEvent : TextTrackEvent<CueChangeEvent> {
    val track: TextTrack
}
