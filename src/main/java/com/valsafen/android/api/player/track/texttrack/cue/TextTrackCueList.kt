package com.valsafen.android.api.player.track.texttrack.cue

/**
 * An ordered list of cues.
 */
interface TextTrackCueList : Iterable<TextTrackCue> {
    fun length(): Int

    fun getItem(index: Int): TextTrackCue
}
