package com.valsafen.android.internal.cea

import com.valsafen.android.internal.subtitle.SubtitleCue
import com.valsafen.android.internal.subtitledecoder.SubtitleDecoderException
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the content of a CEA-608/708 caption cue into the cues the subtitle view draws: the
 * caption rows of `content` (separated by line breaks) as one cue, with blank rows left out.
 */
class CeaX08Decoder {

    @Throws(SubtitleDecoderException::class)
    fun decode(content: JSONObject): List<SubtitleCue> {
        val text = try {
            content.getString("content")
        } catch (e: JSONException) {
            throw SubtitleDecoderException("Caption cue without content", e)
        }
        val rows = text.lines().map { it.trimEnd() }.filter { it.isNotBlank() }
        return if (rows.isEmpty()) emptyList() else listOf(SubtitleCue(rows.joinToString("\n")))
    }
}
