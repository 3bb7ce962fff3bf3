package com.valsafen.android.internal.hlsextractor

import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.hls.HlsManifest
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.cue.TextTrackCueUpdater
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.texttrackcue.Cue
import com.valsafen.android.internal.tracks.nextCueUid
import com.valsafen.android.internal.tracks.nextTrackUid

private const val DATERANGE_TAG = "#EXT-X-DATERANGE:"

/**
 * Turns the EXT-X-DATERANGE tags of an HLS media playlist into cues of a metadata text track,
 * one cue per date range id; a date range seen again updates its cue. Date ranges can only be
 * placed on the timeline of a playlist with program date times.
 */
@UnstableApi
internal class DateRangeExtractor(
    private val textTracks: TextTrackListImpl,
    private val textTrackCueUpdater: TextTrackCueUpdater,
) {
    /**
     * Created with the first date range, and added to the player's text tracks then.
     */
    var track: TextTrackImpl? = null
        private set

    private val cuesById = mutableMapOf<String, Cue>()

    fun extract(window: Timeline.Window, windowAbsolutePositionMs: Long) {
        val playlist = (window.manifest as? HlsManifest)?.mediaPlaylist ?: return
        if (!playlist.hasProgramDateTime) {
            return
        }
        val playlistStartMs = playlist.startTimeUs / 1000
        for (tag in playlist.tags) {
            if (!tag.startsWith(DATERANGE_TAG)) {
                continue
            }
            val attributes = parseAttributes(tag.substring(DATERANGE_TAG.length))
            val id = attributes["ID"] ?: continue
            val startDate = attributes["START-DATE"]?.let { parseDate(it) } ?: continue
            val start = (windowAbsolutePositionMs + startDate - playlistStartMs) / 1000.0
            val end = attributes["END-DATE"]?.let { parseDate(it) }?.let { (windowAbsolutePositionMs + it - playlistStartMs) / 1000.0 }
                ?: (attributes["DURATION"] ?: attributes["PLANNED-DURATION"])?.toDoubleOrNull()?.let { start + it }
                ?: Double.POSITIVE_INFINITY
            addOrUpdateCue(id, start, end, attributes)
        }
    }

    fun reset() {
        track = null
        cuesById.clear()
    }

    private fun addOrUpdateCue(id: String, start: Double, end: Double, attributes: Map<String, String>) {
        val track = track ?: createTrack().also { track = it }
        val cue = cuesById[id]
        if (cue == null) {
            Cue(id, nextCueUid(), start, end, attributes).also {
                cuesById[id] = it
                track.addCue(it)
            }
        } else if (cue.startTime != start || cue.endTime != end || cue.content != attributes) {
            cue.startTime = start
            cue.endTime = end
            cue.content = attributes
            track.updateCue(cue)
        }
    }

    private fun createTrack(): TextTrackImpl {
        val uid = nextTrackUid()
        return TextTrackImpl(
            uid.toString(), uid, "daterange", "", TextTrackKind.METADATA.type,
            "com.apple.quicktime.HLS", TextTrackReadyState.LOADED, TextTrackType.NONE, null,
        ).also {
            textTracks.addTrack(it)
            textTrackCueUpdater.addTrack(it)
        }
    }

    private fun parseDate(value: String): Long? = try {
        Util.parseXsDateTime(value)
    } catch (e: Exception) {
        null
    }

    /**
     * Attribute lists as HLS writes them: NAME=value pairs separated by commas, where quoted
     * values may hold commas. Quotes are dropped from the values.
     */
    private fun parseAttributes(list: String): Map<String, String> {
        val attributes = LinkedHashMap<String, String>()
        val pattern = Regex("""([A-Z0-9-]+)=("[^"]*"|[^,]*)""")
        for (match in pattern.findAll(list)) {
            attributes[match.groupValues[1]] = match.groupValues[2].removeSurrounding("\"")
        }
        return attributes
    }
}
