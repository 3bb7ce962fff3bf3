package com.valsafen.android.internal.logging

import android.net.Uri
import com.valsafen.android.api.source.SourceType
import java.util.Locale

/**
 * Guesses the type of a source from its URL when the source does not state it.
 */
object SourceTypeResolver {

    /**
     * Decides by the extension of the URL path, ignoring case, query and fragment. A URL without a
     * known extension is taken for HLS.
     */
    fun guessSourceTypeFromUrl(url: String): SourceType {
        val path = (Uri.parse(url).path ?: url).lowercase(Locale.ROOT)
        return when (path.substringAfterLast('.', "")) {
            "m3u8" -> SourceType.HLS
            "mpd" -> SourceType.DASH
            "mp4", "m4v", "mov" -> SourceType.MP4
            "mkv", "webm" -> SourceType.MKV
            "mp3" -> SourceType.MP3
            "aac", "m4a" -> SourceType.AAC
            "wav" -> SourceType.WAV
            else -> SourceType.HLS
        }
    }
}
