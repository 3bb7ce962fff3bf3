/*
 * Decorates an HlsExtractorFactory. Each extractor is created by the wrapped factory with the same
 * arguments, and reusable ones are returned inside EndSignalingChunkExtractor so that their
 * endTracks reaches the output only after a chunk's input has ended. Text-format queries and
 * subtitle settings go to the wrapped factory.
 */
package com.valsafen.android.internal.hlsextractor

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.text.SubtitleParser

class ExtractorFactoryWrapper(
    private val factory: HlsExtractorFactory,
) : HlsExtractorFactory {
    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId
    ): HlsMediaChunkExtractor {
        val chunkExtractor = factory.createExtractor(
            uri,
            format,
            muxedCaptionFormats,
            timestampAdjuster,
            responseHeaders,
            sniffingExtractorInput,
            playerId
        )

        // Only reusable extractors are wrapped so that their end of tracks is signalled per chunk.
        return if (chunkExtractor.isReusable) {
            EndSignalingChunkExtractor(chunkExtractor)
        } else {
            // Non-reusable extractors are returned unchanged, so their endTracks calls reach the
            // output directly.
            chunkExtractor
        }
    }

    override fun getOutputTextFormat(sourceFormat: Format): Format {
        return factory.getOutputTextFormat(sourceFormat)
    }

    /**
     * Returns this wrapper, not the inner factory's result, so chained setters keep the wrapping
     * in place.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ExtractorFactoryWrapper {
        factory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    /**
     * As above, the setting goes to the wrapped factory while this wrapper stays the factory in
     * use.
     */
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): ExtractorFactoryWrapper {
        factory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        return this
    }
}
