package com.valsafen.android.internal.tracks

import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.texttrackcue.Cue

/**
 * The image (thumbnail) track of a stream, as a metadata text track with one cue per image
 * period of the window: the cue spans the window, and its content is the image format.
 */
internal class ThumbnailTrack(
    @Suppress("UNUSED_PARAMETER") player: Media3Player,
    private val group: Tracks.Group,
) {
    val track: TextTrackImpl = nextTrackUid().let { uid ->
        TextTrackImpl(
            group.trackId(uid), uid, "thumbnails", "", TextTrackKind.METADATA.type,
            null, TextTrackReadyState.LOADED, TextTrackType.NONE, null,
        )
    }

    private var cue: Cue? = null

    /**
     * Keeps the cue in step with the window; a placeholder window has no times yet.
     */
    fun handleTimeLineUpdate(window: Timeline.Window) {
        if (window.isPlaceholder) {
            return
        }
        val start = window.positionInFirstPeriodMs.coerceAtLeast(0) / 1000.0
        val end = if (window.durationMs < 0) Double.POSITIVE_INFINITY else start + window.durationMs / 1000.0
        val current = cue
        if (current == null) {
            val uid = nextCueUid()
            Cue(uid.toString(), uid, start, end, group.getTrackFormat(0)).also {
                cue = it
                track.addCue(it)
            }
        } else if (current.startTime != start || current.endTime != end) {
            current.startTime = start
            current.endTime = end
            track.updateCue(current)
        }
    }

    fun removeCuesBefore(time: Double) {
        if ((cue?.endTime ?: Double.POSITIVE_INFINITY) < time) {
            cue = null
        }
        track.removeCuesBefore(time)
    }

    fun destroy() {
        track.removeAllCues()
        cue = null
    }
}
