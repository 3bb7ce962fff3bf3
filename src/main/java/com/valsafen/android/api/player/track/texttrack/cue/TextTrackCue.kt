package com.valsafen.android.api.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * A cue of a text track. Times are in seconds.
 */
interface TextTrackCue {
    val id: String
    val uid: Long
    val startTime: Double
    val endTime: Double
    val content: Any?
    val track: TextTrack?
}
