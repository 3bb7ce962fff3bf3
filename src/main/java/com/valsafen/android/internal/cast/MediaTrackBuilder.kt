/*
 * Builds the Cast text track list for a source from its text tracks, leaving out metadata and
 * chapter tracks.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.source.SourceDescription

internal class MediaTrackBuilder {

    fun buildMediaTracks(source: SourceDescription): List<MediaTrack> {
        // Ids are positions after filtering, so tracks [subtitles, chapters, captions] get ids 0
        // and 1. Each kind is mapped through toTrackSubtype.
        return source.textTracks
            .filterNot { it.kind == TextTrackKind.METADATA || it.kind == TextTrackKind.CHAPTERS }
            .mapIndexed { index, track ->
                MediaTrack.Builder(index.toLong(), MediaTrack.TYPE_TEXT)
                    .setContentId(track.src)
                    .setLanguage(track.srclang)
                    .setSubtype(track.kind.toTrackSubtype())
                    .setName(track.label)
                    .build()
            }
            .toList()
    }
}
