package com.valsafen.android.internal.subtitle

import java.io.IOException

/**
 * Parses a whole subtitle file. With [lenient], malformed cue blocks are skipped; otherwise they
 * fail the parse.
 */
interface SubtitleParser {
    @Throws(IOException::class)
    fun parse(data: String, lenient: Boolean): Subtitle
}
