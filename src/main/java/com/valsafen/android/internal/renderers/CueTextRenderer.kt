/*
 * Supplies the text renderer for CEA-608/708 captions: a media3 TextRenderer wired to
 * CeaSubtitleDecoderFactory and wrapped so its reported format support can be changed. Because
 * WrappedRenderer returns itself as the capabilities object, this supportsFormat override is what
 * track selection sees.
 */
package com.valsafen.android.internal.renderers

import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer

/**
 * Custom [TextRenderer] for CEA-608/708 captions that reports its own capabilities for cue tracks.
 */
@OptIn(UnstableApi::class)
class CueTextRenderer(
    output: TextOutput,
    outputLooper: Looper,
) : WrappedRenderer(TextRenderer(
    output, outputLooper, CeaSubtitleDecoderFactory)) {
    /**
     * Media3 cue tracks are reported as an unsupported subtype; for example, a format with a null
     * MIME type or a CEA-608 MIME type skips the when block and is judged by the wrapped
     * TextRenderer.
     */
    override fun supportsFormat(format: Format): Int {
        if (format.sampleMimeType != null) {
            when (format.sampleMimeType) {
                MimeTypes.APPLICATION_MEDIA3_CUES -> {
                    return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE)
                }
            }
        }
        return super.supportsFormat(format)
    }
}
