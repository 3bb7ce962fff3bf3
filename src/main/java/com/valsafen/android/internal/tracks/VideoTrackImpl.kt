/*
 * Supplies a GroupTrack with what one media3 video group needs: a video quality per format, the
 * public video track object, and access to the player's video enablement and video selection
 * override, so choices made through this track change the player's video selection.
 */
package com.valsafen.android.internal.tracks

import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.quality.VideoQualityImpl

/**
 * The video track of one media3 track group: its choices override the player's video selection.
 */
internal class VideoTrackImpl(
    player: Media3Player,
    group: Tracks.Group,
) : GroupTrack<VideoQuality, com.valsafen.android.internal.player.track.mediatrack.VideoTrackImpl>(player, group) {

    override fun quality(id: String, format: Format): VideoQuality {
        // media3 reports an unknown frame rate as Format.NO_VALUE, here compared as a Float; that
        // case becomes NaN rather than -1.
        val frameRate = if (format.frameRate == Format.NO_VALUE.toFloat()) Double.NaN else format.frameRate.toDouble()
        return VideoQualityImpl(id, nextTrackUid(), format.label, format.bitrate.toLong(), format.codecs, format.width, format.height, frameRate, Double.NaN)
    }

    /**
     * The fully qualified name is needed because that public track class shares this class's
     * simple name.
     */
    override fun track(id: String, uid: Int, format: Format) =
        com.valsafen.android.internal.player.track.mediatrack.VideoTrackImpl(id, uid, format.label, format.language, format.mediaRole(), this)

    /**
     * Both properties read and write the player's own video fields directly, so this track holds
     * no copy of them.
     */
    override var typeEnabled: Boolean
        get() = player.videoEnabled
        set(value) { player.videoEnabled = value }

    override var selectionOverride: TrackSelectionOverride?
        get() = player.videoSelectionOverride
        set(value) { player.videoSelectionOverride = value }
}
