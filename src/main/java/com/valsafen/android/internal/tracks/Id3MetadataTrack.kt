package com.valsafen.android.internal.tracks

import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.id3.Id3Frame
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.id3frames.toTheo
import com.valsafen.android.internal.media.Media3Player
import kotlin.time.Duration

/**
 * ID3 frames as cues whose content is the player's own ID3 frame; frames it has no type for are
 * dropped.
 */
internal class Id3MetadataTrack(player: Media3Player, group: Tracks.Group) :
    MetadataTrack<Id3Frame>(player, group, TextTrackType.ID3) {

    override fun onMetadata(entry: Id3Frame, time: Duration) {
        val frame = entry.toTheo() ?: return
        addCue(time, frame)
    }
}
