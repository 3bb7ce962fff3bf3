/*
 * Extends media3's default metadata decoder set with a decoder for the "application/timecode"
 * sample type. Any other type falls through to MetadataDecoderFactory.DEFAULT, both when checking
 * support and when creating a decoder.
 */
package com.valsafen.android.internal.renderers

import androidx.media3.common.Format
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.extractor.metadata.MetadataDecoder

/**
 * Metadata decoder factory for timecode metadata
 */
class TimecodeMetadataDecoderFactory : MetadataDecoderFactory {

    private val defaultFactory = MetadataDecoderFactory.DEFAULT

    /**
     * Must accept exactly the types createDecoder can build, or the renderer would select a track
     * it cannot decode.
     */
    override fun supportsFormat(format: Format): Boolean {
        return when (format.sampleMimeType) {
            "application/timecode" -> true
            else -> defaultFactory.supportsFormat(format)
        }
    }

    override fun createDecoder(format: Format): MetadataDecoder {
        return when(format.sampleMimeType) {
            "application/timecode" -> TimecodeMetadataDecoder()
            else -> defaultFactory.createDecoder(format)
        }
    }
}
