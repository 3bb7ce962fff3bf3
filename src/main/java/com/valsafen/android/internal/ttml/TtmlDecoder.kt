/*
 * Pull-parses TTML bytes in one pass. A p start tag opens a text buffer and records its timing and
 * xml:id, text and br events fill that buffer, and the matching p end tag turns it into a cue
 * appended in document order. Parser and I/O failures, and malformed times, all surface as
 * SubtitleDecoderException.
 */
package com.valsafen.android.internal.ttml

import android.util.Xml
import com.valsafen.android.internal.subtitle.CueListSubtitle
import com.valsafen.android.internal.subtitle.Subtitle
import com.valsafen.android.internal.subtitlecue.SubtitleCue
import com.valsafen.android.internal.subtitledecoder.SubtitleDecoderException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Decodes TTML into cues, one per `p` element, with the text of its spans and `br` as line
 * breaks. `begin` and `end` take clock times (hh:mm:ss, hh:mm:ss.fff) or offsets (12.5s, 300ms,
 * 2m, 1h); a `p` without `begin` starts at 0, one without `end` lasts to the end.
 */
class TtmlDecoder {

    /**
     * Decodes the first [length] bytes of [data]. The decoder keeps no state between calls, so
     * [reset] changes nothing.
     */
    @Throws(SubtitleDecoderException::class)
    fun decode(data: ByteArray, length: Int, @Suppress("UNUSED_PARAMETER") reset: Boolean): Subtitle {
        val cues = ArrayList<SubtitleCue>()
        try {
            val parser = Xml.newPullParser()
            // With namespaces on, parser.name is the local name, so a prefixed tt:p still matches
            // "p", and xml:id is read by its namespace URI.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
            parser.setInput(ByteArrayInputStream(data, 0, length), null)
            // A null buffer means the parser is outside a p, so text and br there are ignored.
            var text: StringBuilder? = null
            var begin = 0L
            var end = Long.MAX_VALUE
            var id: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "p" -> {
                            text = StringBuilder()
                            // A missing begin means 0 and a missing end means Long.MAX_VALUE; a
                            // present but malformed value throws from parseTimeUs.
                            begin = parser.getAttributeValue(null, "begin")?.let(::parseTimeUs) ?: 0L
                            end = parser.getAttributeValue(null, "end")?.let(::parseTimeUs) ?: Long.MAX_VALUE
                            id = parser.getAttributeValue(XML_NAMESPACE, "id")
                        }
                        "br" -> text?.append('\n')
                    }
                    // Runs of whitespace, newlines included, collapse to one space, so only br
                    // yields line breaks in the content.
                    XmlPullParser.TEXT -> text?.append(parser.text.replace(WHITESPACE, " "))
                    XmlPullParser.END_TAG -> if (parser.name == "p" && text != null) {
                        // Trims each line, e.g. " Hello \n world " becomes "Hello\nworld".
                        val content = text.toString().lines().joinToString("\n") { it.trim() }
                        // Without xml:id the cue's id is its 1-based position, e.g. the third cue
                        // gets "3".
                        cues.add(SubtitleCue(id ?: (cues.size + 1).toString(), content, begin, end))
                        // Clearing the buffer makes text after this p ignored until the next p
                        // opens.
                        text = null
                    }
                }
            }
        } catch (e: XmlPullParserException) {
            throw SubtitleDecoderException("Unable to decode TTML", e)
        } catch (e: IOException) {
            throw SubtitleDecoderException("Unable to decode TTML", e)
        }
        return CueListSubtitle(cues)
    }

    private fun parseTimeUs(value: String): Long {
        // Clock example: "01:02:03.5" gives 3723 s, and fraction "5" gives 0.5 s = 500000 us, so
        // 3723500000 us.
        CLOCK.matchEntire(value.trim())?.let { match ->
            val (hours, minutes, seconds, fraction) = match.destructured
            val secs = hours.toLong() * 3600 + minutes.toLong() * 60 + seconds.toLong()
            val fractionUs = if (fraction.isEmpty()) 0L else ("0.$fraction".toDouble() * 1_000_000).toLong()
            return secs * 1_000_000 + fractionUs
        }
        // Offset example: "12.5s" gives 12500000 us and "300ms" gives 300000 us; matchEntire lets
        // the regex backtrack from "m" to "ms".
        OFFSET.matchEntire(value.trim())?.let { match ->
            val (amount, unit) = match.destructured
            val scale = when (unit) {
                "h" -> 3_600_000_000.0
                "m" -> 60_000_000.0
                "s" -> 1_000_000.0
                else -> 1_000.0
            }
            return (amount.toDouble() * scale).toLong()
        }
        // Anything else, such as an empty value or a unit the regexes do not accept, is rejected
        // here.
        throw SubtitleDecoderException("Malformed TTML time: $value")
    }

    companion object {
        private const val XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace"
        private val WHITESPACE = Regex("\\s+")
        /**
         * Minutes and seconds need exactly two digits; hours take any number of digits.
         */
        private val CLOCK = Regex("(\\d+):(\\d{2}):(\\d{2})(?:\\.(\\d+))?")
        private val OFFSET = Regex("(\\d+(?:\\.\\d+)?)(h|m|s|ms)")
    }
}
