/*
 * The audio form of GroupTrack. It builds an audio quality for each format and an audio media
 * track from the first format. It routes the type switch and selection override to the player's
 * audio settings, so enabling this track or narrowing its qualities changes the player's audio
 * selection.
 */
package com.valsafen.android.internal.tracks

import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.player.track.mediatrack.AudioMediaTrack
import com.valsafen.android.internal.quality.AudioQualityImpl

/**
 * The audio track of one media3 track group: its choices override the player's audio selection.
 */
internal class AudioTrackImpl(
    player: Media3Player,
    group: Tracks.Group,
) : GroupTrack<AudioQuality, AudioMediaTrack>(player, group) {

    /**
     * Each quality takes a new uid from nextTrackUid. The format's sample rate fills both of the
     * last two arguments.
     */
    override fun quality(id: String, format: Format): AudioQuality =
        AudioQualityImpl(id, nextTrackUid(), format.label, format.bitrate.toLong(), format.codecs, format.sampleRate.toLong(), format.sampleRate.toLong())

    override fun track(id: String, uid: Int, format: Format) =
        AudioMediaTrack(id, uid, format.label, format.language, format.mediaRole(), this)

    /**
     * Shared by every audio group, so switching it affects all audio tracks.
     */
    override var typeEnabled: Boolean
        get() = player.audioEnabled
        set(value) { player.audioEnabled = value }

    override var selectionOverride: TrackSelectionOverride?
        get() = player.audioSelectionOverride
        set(value) { player.audioSelectionOverride = value }
}
