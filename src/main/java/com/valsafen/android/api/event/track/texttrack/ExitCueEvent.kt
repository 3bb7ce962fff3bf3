package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched when playback leaves a cue.
 */
interface ExitCueEvent : TextTrackEvent<ExitCueEvent> {
    val cue: TextTrackCue
}
