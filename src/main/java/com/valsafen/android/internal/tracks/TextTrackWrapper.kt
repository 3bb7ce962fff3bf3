package com.valsafen.android.internal.tracks

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.extractor.text.CuesWithTiming
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.media.Media3Player
import com.valsafen.android.internal.media.findIsInstance
import com.valsafen.android.internal.media.getEntries
import com.valsafen.android.internal.metadata.TextTrackMetadataEntry
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.nativecue.NativeTextTrackCue
import com.valsafen.android.internal.subtitle.SubtitleCue
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * The text track of one media3 text group. Showing or hiding it selects the group; its cues come
 * from the player as they are decoded.
 */
internal class TextTrackWrapper(
    private val player: Media3Player,
    group: Tracks.Group,
) : TextTrackImpl.Adapter {

    var trackGroup: Tracks.Group = group

    /**
     * The format the group was first seen with; decoded cues carry it to find their track.
     */
    val format: Format = group.getTrackFormat(0)

    private var mode: TextTrackMode = TextTrackMode.DISABLED

    val track: TextTrackImpl = nextTrackUid().let { uid ->
        val sideLoaded = format.metadata?.getEntries()?.findIsInstance<TextTrackMetadataEntry>()
        TextTrackImpl(
            group.trackId(uid),
            uid,
            format.label,
            format.language,
            (sideLoaded?.kind ?: kindOf(format)).type,
            null,
            TextTrackReadyState.LOADED,
            typeOf(format),
            sideLoaded?.uri?.toString(),
            format.selectionFlags and C.SELECTION_FLAG_FORCED != 0,
            this,
        )
    }

    override fun getMode(): TextTrackMode = mode

    /**
     * A showing or hidden track has its group selected; a disabled one gives the selection back.
     */
    override fun setMode(mode: TextTrackMode) {
        if (this.mode == mode) {
            return
        }
        this.mode = mode
        player.mutateTrackSelection {
            if (mode == TextTrackMode.DISABLED) {
                if (player.textSelectionOverride?.mediaTrackGroup == trackGroup.mediaTrackGroup) {
                    player.textSelectionOverride = null
                }
            } else {
                player.textEnabled = true
                player.textSelectionOverride = TrackSelectionOverride(trackGroup.mediaTrackGroup, 0)
            }
        }
        track.change()
    }

    /**
     * One native cue per decoded cue of the group, from [dispatchTime] for the group's duration; a
     * group without a duration lasts until it is replaced. The subtitle view draws their text.
     */
    fun onCues(cues: CuesWithTiming, dispatchTime: Duration) {
        val start = dispatchTime.toDouble(DurationUnit.SECONDS)
        val end = if (cues.durationUs == C.TIME_UNSET) Double.POSITIVE_INFINITY else start + cues.durationUs / 1_000_000.0
        track.cues.asList().filter { it.endTime == Double.POSITIVE_INFINITY }.forEach {
            it.endTime = start
            track.updateCue(it)
        }
        for (cue in cues.cues) {
            val uid = nextCueUid()
            track.addCue(NativeTextTrackCue(uid.toString(), uid, start, end, SubtitleCue(cue.text)))
        }
    }

    private fun kindOf(format: Format): TextTrackKind = when {
        format.roleFlags and C.ROLE_FLAG_CAPTION != 0 -> TextTrackKind.CAPTIONS
        format.roleFlags and C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND != 0 -> TextTrackKind.CAPTIONS
        typeOf(format) == TextTrackType.CEA608 -> TextTrackKind.CAPTIONS
        else -> TextTrackKind.SUBTITLES
    }

    /**
     * Subtitles parsed while extracting arrive as media3 cues, with their original type in codecs.
     */
    private fun typeOf(format: Format): TextTrackType {
        val mimeType = if (format.sampleMimeType == MimeTypes.APPLICATION_MEDIA3_CUES) format.codecs else format.sampleMimeType
        return when (mimeType) {
            MimeTypes.APPLICATION_CEA608, MimeTypes.APPLICATION_CEA708, MimeTypes.APPLICATION_MP4CEA608 -> TextTrackType.CEA608
            MimeTypes.TEXT_VTT, MimeTypes.APPLICATION_MP4VTT -> TextTrackType.WEBVTT
            MimeTypes.APPLICATION_TTML -> TextTrackType.TTML
            MimeTypes.APPLICATION_SUBRIP -> TextTrackType.SRT
            else -> TextTrackType.NONE
        }
    }
}
