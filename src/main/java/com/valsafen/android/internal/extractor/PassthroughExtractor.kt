package com.valsafen.android.internal.extractor

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

/**
 * Hands a whole side-loaded text file to the player as one sample of the declared format, for a
 * decoder to deal with. It accepts any input, so it is offered last.
 */
@UnstableApi
internal class PassthroughExtractor(private val format: Format) : Extractor {

    private var trackOutput: TrackOutput? = null
    private var size = 0

    override fun sniff(input: ExtractorInput): Boolean = true

    override fun init(output: ExtractorOutput) {
        trackOutput = output.track(0, C.TRACK_TYPE_TEXT).also { it.format(format) }
        output.endTracks()
        output.seekMap(SeekMap.Unseekable(C.TIME_UNSET))
    }

    override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
        val output = checkNotNull(trackOutput)
        val read = output.sampleData(input, READ_LENGTH, true)
        if (read == C.RESULT_END_OF_INPUT) {
            output.sampleMetadata(0, C.BUFFER_FLAG_KEY_FRAME, size, 0, null)
            return Extractor.RESULT_END_OF_INPUT
        }
        size += read
        return Extractor.RESULT_CONTINUE
    }

    /**
     * Only a restart from the beginning is possible; the sample is then read again from scratch.
     */
    override fun seek(position: Long, timeUs: Long) {
        size = 0
    }

    override fun release() {
    }

    private companion object {
        const val READ_LENGTH = 4096
    }
}
