/*
 * sniff peeks up to 256 bytes, guesses a subtitle MIME type from their leading text, and keeps the
 * declared format with that MIME type only if the parser factory supports it. init then builds a
 * SubtitleExtractor around a parser for that format and hands it the output, and read, seek and
 * release all go to it. sniff must succeed before init, since init requires the sniffed format.
 */
package com.valsafen.android.internal.extractor

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.text.SubtitleParser

/**
 * For side-loaded subtitles whose declared format names no parser: the subtitle format is
 * recognised from the start of the file, and the file is then parsed as such. It declines files
 * it does not recognise, so the next extractor may take them.
 */
@UnstableApi
internal class SubtitleParserExtractor(
    private val format: Format,
    private val subtitleParserFactory: SubtitleParser.Factory,
) : Extractor {

    private var sniffedFormat: Format? = null
    private var delegate: SubtitleExtractor? = null

    override fun sniff(input: ExtractorInput): Boolean {
        val head = ByteArray(SNIFF_LENGTH)
        var length = 0
        // peek may return fewer bytes than asked, so it loops until 256 bytes are read or input
        // ends; a 10-byte file stops with length 10.
        while (length < SNIFF_LENGTH) {
            val read = input.peek(head, length, SNIFF_LENGTH - length)
            if (read == -1) break
            length += read
        }
        // A null guess declines the file, leaving it to the next extractor.
        val mimeType = guessMimeType(String(head, 0, length, Charsets.UTF_8)) ?: return false
        val candidate = format.buildUpon().setSampleMimeType(mimeType).build()
        if (!subtitleParserFactory.supportsFormat(candidate)) {
            return false
        }
        sniffedFormat = candidate
        return true
    }

    override fun init(output: ExtractorOutput) {
        val format = checkNotNull(sniffedFormat)
        delegate = SubtitleExtractor(subtitleParserFactory.create(format), format).also { it.init(output) }
    }

    override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
        return checkNotNull(delegate).read(input, seekPosition)
    }

    override fun seek(position: Long, timeUs: Long) {
        // Before init there is no delegate, so a seek is ignored.
        delegate?.seek(position, timeUs)
    }

    override fun release() {
        delegate?.release()
    }

    private fun guessMimeType(head: String): String? {
        val text = head.trimStart('\uFEFF', ' ', '\t', '\r', '\n')
        return when {
            text.startsWith("WEBVTT") -> MimeTypes.TEXT_VTT
            text.startsWith("<?xml") || text.startsWith("<tt") -> MimeTypes.APPLICATION_TTML
            text.startsWith("[Script Info]") -> MimeTypes.TEXT_SSA
            // SubRip is tried last and by pattern, since it starts with a cue number rather than a
            // fixed tag; "1\n00:00:01,000 --> ..." matches.
            SUBRIP_START.containsMatchIn(text) -> MimeTypes.APPLICATION_SUBRIP
            else -> null
        }
    }

    private companion object {
        const val SNIFF_LENGTH = 256

        /**
         * A cue number, then a timing line such as "00:00:01,000 --> 00:00:02,500".
         */
        val SUBRIP_START = Regex("^\\d+\\s*\\r?\\n\\d{1,2}:\\d{2}:\\d{2},\\d{3}\\s+-->")
    }
}
