package com.valsafen.android.internal.tracks

import androidx.media3.common.Metadata
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.texttrackcue.Cue
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * A metadata text track of one kind of timed metadata (ID3, emsg, timecode). Each entry the
 * player decodes becomes a cue at its time. The track's groups are loaded while the track is not
 * disabled.
 */
internal abstract class MetadataTrack<T : Metadata.Entry>(
    private val player: Media3Player,
    group: Tracks.Group,
    type: TextTrackType,
) : TextTrackImpl.Adapter {

    var trackGroup: Tracks.Group = group

    var available: Boolean = false

    private var mode: TextTrackMode = TextTrackMode.HIDDEN

    val track: TextTrackImpl = nextTrackUid().let { uid ->
        TextTrackImpl(
            group.trackId(uid), uid, null, "", TextTrackKind.METADATA.type,
            group.getTrackFormat(0).sampleMimeType, TextTrackReadyState.LOADED, type, null, false, this,
        )
    }

    abstract fun onMetadata(entry: T, time: Duration)

    /**
     * Takes the latest group of this kind and selects or drops it according to the mode.
     */
    fun updateTrackGroup(group: Tracks.Group) {
        trackGroup = group
        available = true
        applySelection()
    }

    override fun getMode(): TextTrackMode = mode

    override fun setMode(mode: TextTrackMode) {
        if (this.mode == mode) {
            return
        }
        this.mode = mode
        applySelection()
        track.change()
    }

    /**
     * A cue of no length at [time]; its content is what subclasses make of the entry.
     */
    protected fun addCue(time: Duration, content: Any, durationSeconds: Double = 0.0) {
        val start = time.toDouble(DurationUnit.SECONDS)
        val uid = nextCueUid()
        track.addCue(Cue(uid.toString(), uid, start, start + durationSeconds, content))
    }

    private fun applySelection() {
        val tracks = if (mode == TextTrackMode.DISABLED) emptyList() else (0 until trackGroup.length).toList()
        player.updateMetadataTrackSelections(listOf(TrackSelectionOverride(trackGroup.mediaTrackGroup, tracks)))
    }
}
