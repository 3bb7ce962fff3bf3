package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched when a cue is removed from the track.
 */
interface RemoveCueEvent : TextTrackEvent<RemoveCueEvent> {
    val cue: TextTrackCue
}
