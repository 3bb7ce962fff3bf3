package com.valsafen.android.internal.tracks

import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.player.track.mediatrack.AudioMediaTrack
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import com.valsafen.android.internal.quality.AudioQualityImpl

/**
 * The audio track of one media3 track group; each format of the group is one of its qualities.
 * Enabling it or choosing target qualities overrides the player's audio selection.
 */
internal class AudioTrackImpl(
    private val player: Media3Player,
    group: Tracks.Group,
) : MediaTrackImpl.Adapter<AudioQuality> {

    /**
     * Refreshed on every tracks change, so the selection state is current.
     */
    var trackGroup: Tracks.Group = group

    var available: Boolean = false

    private val qualities: List<AudioQualityImpl> = group.formats.mapIndexed { index, format ->
        AudioQualityImpl(format.id ?: index.toString(), nextTrackUid(), format.label, format.bitrate.toLong(), format.codecs, format.sampleRate.toLong(), format.sampleRate.toLong())
    }

    val track: AudioMediaTrack = nextTrackUid().let { uid ->
        val format = group.getTrackFormat(0)
        AudioMediaTrack(group.trackId(uid), uid, format.label, format.language, format.mediaRole(), this)
    }

    init {
        qualities.forEach { track.qualities.add(it) }
    }

    /**
     * A format of another group leaves the active quality as it is.
     */
    fun updateActiveQuality(format: Format) {
        val index = trackGroup.formats.indexOf(format)
        if (index >= 0) {
            track.updateActiveQuality(qualities[index])
        }
    }

    override fun isEnabled(): Boolean = player.audioEnabled && trackGroup.isSelected

    /**
     * Enabling selects this group over the others. Disabling the playing track turns audio off.
     */
    override fun setEnabled(enabled: Boolean) {
        player.mutateTrackSelection {
            if (enabled) {
                player.audioEnabled = true
                player.audioSelectionOverride = TrackSelectionOverride(trackGroup.mediaTrackGroup, qualities.indices.toList())
            } else if (isEnabled()) {
                player.audioEnabled = false
            }
        }
    }

    override fun setTargetQuality(targetQuality: AudioQuality?) {
        setTargetQualities(targetQuality?.let { listOf(it) })
    }

    /**
     * Null or no known quality lets the player adapt over all of them.
     */
    override fun setTargetQualities(targetQualities: List<AudioQuality>?) {
        val indices = targetQualities.orEmpty().map { qualities.indexOf(it) }.filter { it >= 0 }
        player.audioSelectionOverride = TrackSelectionOverride(trackGroup.mediaTrackGroup, indices.ifEmpty { qualities.indices.toList() })
    }
}
