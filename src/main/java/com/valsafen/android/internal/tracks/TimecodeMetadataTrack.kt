/*
 * Turns each decoded timecode entry into a cue on its metadata track at the entry's time, with the
 * entry's timecode as the cue's content.
 */
package com.valsafen.android.internal.tracks

import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.cuemetadata.TimeCodeMetadataEntry
import com.valsafen.android.internal.media.Media3Player
import kotlin.time.Duration

/**
 * Timecodes as cues whose content is the timecode.
 */
internal class TimecodeMetadataTrack(player: Media3Player, group: Tracks.Group) :
    MetadataTrack<TimeCodeMetadataEntry>(player, group, TextTrackType.TIMECODE) {

    override fun onMetadata(entry: TimeCodeMetadataEntry, time: Duration) {
        // No duration is passed, so addCue's default of zero makes the cue end where it starts.
        addCue(time, entry.timeCode)
    }
}
