/*
 * Picks and builds closed-caption decoders by sample MIME type for the text renderer: CEA-608 and
 * MP4-embedded CEA-608 go to Cea608Decoder, CEA-708 goes to Cea708Decoder, and every other type is
 * reported unsupported. supportsFormat and createDecoder must accept the same set of types,
 * because createDecoder throws for anything supportsFormat rejects.
 */
package com.valsafen.android.internal.renderers

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.text.SubtitleDecoderFactory
import androidx.media3.extractor.text.SubtitleDecoder
import androidx.media3.extractor.text.cea.Cea608Decoder
import androidx.media3.extractor.text.cea.Cea708Decoder

/**
 * A singleton holds no per-player state, so each renderer can share it; each decoder it creates is
 * a new instance.
 */
object CeaSubtitleDecoderFactory : SubtitleDecoderFactory {
    override fun supportsFormat(format: Format): Boolean {
        return when (format.sampleMimeType) {
            MimeTypes.APPLICATION_CEA608, MimeTypes.APPLICATION_MP4CEA608,
            MimeTypes.APPLICATION_CEA708,
            -> true
            else -> false
        }
    }

    override fun createDecoder(format: Format): SubtitleDecoder {
        return when (val mimeType = format.sampleMimeType) {
            // Both CEA-608 variants share one decoder class, which receives the actual MIME type
            // so it can tell them apart.
            MimeTypes.APPLICATION_CEA608, MimeTypes.APPLICATION_MP4CEA608 ->
                Cea608Decoder(mimeType,
                    format.accessibilityChannel,
                    /* validDataChannelTimeoutMs= */
                    16_000L)
            // CEA-708 decoding also needs the format's initialization data.
            MimeTypes.APPLICATION_CEA708 ->
                Cea708Decoder(
                    format.accessibilityChannel,
                    format.initializationData)
            else -> throw IllegalArgumentException(
                "Attempted to create decoder for unsupported MIME type: $mimeType")
        }
    }
}
