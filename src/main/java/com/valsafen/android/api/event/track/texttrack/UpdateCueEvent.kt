package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched when a cue of the track changes.
 */
interface UpdateCueEvent : TextTrackEvent<UpdateCueEvent> {
    val cue: TextTrackCue
}
