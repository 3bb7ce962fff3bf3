package com.valsafen.android.internal.webvtt

import android.text.SpannableString
import androidx.core.text.HtmlCompat
import com.valsafen.android.internal.sideloadtexttrack.cleanWebVttManifestString
import com.valsafen.android.internal.subtitle.CueListSubtitle
import com.valsafen.android.internal.subtitle.Subtitle
import com.valsafen.android.internal.subtitle.SubtitleParser
import java.io.IOException

/**
 * Parses a WebVTT file into [WebVttCue]s. NOTE, STYLE and REGION blocks are skipped. A cue without
 * an identifier gets its position among the file's cues (from 1) as id, so every cue id is
 * distinct. Markup (b, i, u and entities) becomes spans; class, voice and language tags are
 * dropped and their text kept.
 */
class WebVttParser : SubtitleParser {

    @Throws(IOException::class)
    override fun parse(data: String, lenient: Boolean): Subtitle {
        val blocks = cleanWebVttManifestString(data).split(BLOCK_SEPARATOR)
        val header = blocks.firstOrNull()?.trimStart()
        if (header == null || !header.startsWith("WEBVTT")) {
            throw IOException("Missing WEBVTT signature")
        }
        val cues = ArrayList<WebVttCue>()
        for (block in blocks.drop(1)) {
            val lines = block.trim('\n').lines()
            val first = lines.firstOrNull()?.trim() ?: continue
            if (first.isEmpty() || first.startsWith("NOTE") || first.startsWith("STYLE") || first.startsWith("REGION")) {
                continue
            }
            val timingIndex = if (first.contains(ARROW)) 0 else 1
            val timing = lines.getOrNull(timingIndex)?.let { TIMING.find(it) }
            val start = timing?.let { parseTimestampUs(it.groupValues[1]) }
            val end = timing?.let { parseTimestampUs(it.groupValues[2]) }
            if (start == null || end == null) {
                if (lenient) continue
                throw IOException("Malformed WebVTT cue: $first")
            }
            val id = if (timingIndex == 1) first else (cues.size + 1).toString()
            val payload = lines.drop(timingIndex + 1).joinToString("\n")
            cues.add(WebVttCue(id, toText(payload), start, end))
        }
        return CueListSubtitle(cues)
    }

    private fun toText(payload: String): CharSequence {
        if (!payload.contains('<') && !payload.contains('&')) {
            return payload
        }
        val html = payload.replace(DROPPED_TAGS, "").replace("\n", "<br>")
        return SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

    companion object {
        private val BLOCK_SEPARATOR = Regex("\n[ \t]*\n")
        private const val ARROW = "-->"
        private val TIMING = Regex("^\\s*(\\S+)\\s+-->\\s+(\\S+)")
        private val TIMESTAMP = Regex("^(?:(\\d+):)?(\\d{2}):(\\d{2})\\.(\\d{3})$")
        private val DROPPED_TAGS = Regex("</?(?:c|v|lang|ruby|rt)(?:[.\\s][^>]*)?>")

        /**
         * hh:mm:ss.ttt or mm:ss.ttt to microseconds; null when malformed.
         */
        internal fun parseTimestampUs(value: String): Long? {
            val match = TIMESTAMP.find(value) ?: return null
            val (hours, minutes, seconds, millis) = match.destructured
            val ms = (hours.ifEmpty { "0" }.toLong() * 3600 + minutes.toLong() * 60 + seconds.toLong()) * 1000 + millis.toLong()
            return ms * 1000
        }
    }
}
