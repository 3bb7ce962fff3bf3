package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched when a cue is added to the track.
 */
interface AddCueEvent : TextTrackEvent<AddCueEvent> {
    val cue: TextTrackCue
}
