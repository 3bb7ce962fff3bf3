/*
 * Turns each event message into a cue that starts at the time it was received and lasts the
 * duration the message states.
 */
package com.valsafen.android.internal.tracks

import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.emsg.EventMessage
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.media.Media3Player
import kotlin.time.Duration

/**
 * Event messages as cues that last as long as the message says.
 */
internal class EmsgMetadataTrack(player: Media3Player, group: Tracks.Group) :
    MetadataTrack<EventMessage>(player, group, TextTrackType.EMSG) {

    override fun onMetadata(entry: EventMessage, time: Duration) {
        // An unset duration gives a cue of zero length. A duration of 2500 ms gives 2.5 s.
        val durationSeconds = if (entry.durationMs == C.TIME_UNSET) 0.0 else entry.durationMs / 1000.0
        addCue(time, entry, durationSeconds)
    }
}
