package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * Dispatched when playback enters a cue.
 */
interface EnterCueEvent : TextTrackEvent<EnterCueEvent> {
    val cue: TextTrackCue
}
