/*
 * Wraps a chunk extractor so that, once a read reports that there is no more input, the end of
 * tracks held back by DeferredEndTracksOutput is passed on to the real output.
 */
package com.valsafen.android.internal.hlsextractor

import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput

class EndSignalingChunkExtractor(
    private val extractor: HlsMediaChunkExtractor
) : HlsMediaChunkExtractor by extractor {

    private var extractorOutput: DeferredEndTracksOutput? = null

    override fun init(extractorOutput: ExtractorOutput) {
        val deferredEndTracksOutput = DeferredEndTracksOutput(extractorOutput)
        this.extractorOutput = deferredEndTracksOutput
        extractor.init(deferredEndTracksOutput)
    }

    override fun read(extractorInput: ExtractorInput): Boolean {
        val read = extractor.read(extractorInput)

        if (!read) {
            // Does nothing if init has not been called yet.
            extractorOutput?.signalEndOfInput()
        }

        return read
    }

    override fun recreate(): HlsMediaChunkExtractor {
        // The recreated extractor is wrapped again, so it keeps the deferred end of tracks after
        // its own init.
        return EndSignalingChunkExtractor(extractor.recreate())
    }
}
