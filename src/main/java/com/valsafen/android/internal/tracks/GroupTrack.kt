package com.valsafen.android.internal.tracks

import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/**
 * The audio or video track of one media3 track group; each format of the group is one of its
 * qualities. Enabling it or choosing target qualities overrides the player's selection for its
 * type, which the subclass names.
 */
internal abstract class GroupTrack<Q : Quality, T : MediaTrackImpl<Q>>(
    protected val player: Media3Player,
    group: Tracks.Group,
) : MediaTrackImpl.Adapter<Q> {

    /**
     * Refreshed on every tracks change, so the selection state is current.
     */
    var trackGroup: Tracks.Group = group

    var available: Boolean = false

    private val qualities: List<Q> = group.formats.mapIndexed { index, format -> quality(format.id ?: index.toString(), format) }

    val track: T = nextTrackUid().let { uid ->
        val format = group.getTrackFormat(0)
        track(group.trackId(uid), uid, format)
    }

    init {
        qualities.forEach { track.qualities.add(it) }
    }

    /** The quality of one format of the group. */
    protected abstract fun quality(id: String, format: Format): Q

    /** The track, from the group's first format. */
    protected abstract fun track(id: String, uid: Int, format: Format): T

    /** The player's switch for this type of track. */
    protected abstract var typeEnabled: Boolean

    /** The player's selection override for this type of track. */
    protected abstract var selectionOverride: TrackSelectionOverride?

    /**
     * A format of another group leaves the active quality as it is.
     */
    fun updateActiveQuality(format: Format) {
        val index = trackGroup.formats.indexOf(format)
        if (index >= 0) {
            track.updateActiveQuality(qualities[index])
        }
    }

    override fun isEnabled(): Boolean = typeEnabled && trackGroup.isSelected

    /**
     * Enabling selects this group over the others. Disabling the playing track turns the type off.
     */
    override fun setEnabled(enabled: Boolean) {
        player.mutateTrackSelection {
            if (enabled) {
                typeEnabled = true
                selectionOverride = TrackSelectionOverride(trackGroup.mediaTrackGroup, qualities.indices.toList())
            } else if (isEnabled()) {
                typeEnabled = false
            }
        }
    }

    override fun setTargetQuality(targetQuality: Q?) {
        setTargetQualities(targetQuality?.let { listOf(it) })
    }

    /**
     * Null or no known quality lets the player adapt over all of them.
     */
    override fun setTargetQualities(targetQualities: List<Q>?) {
        val indices = targetQualities.orEmpty().map { qualities.indexOf(it) }.filter { it >= 0 }
        selectionOverride = TrackSelectionOverride(trackGroup.mediaTrackGroup, indices.ifEmpty { qualities.indices.toList() })
    }
}
