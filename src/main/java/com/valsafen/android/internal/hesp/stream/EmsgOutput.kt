package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import com.valsafen.android.internal.cuemetadata.TimeCode
import com.valsafen.android.internal.hesp.TimestampsHandler
import java.io.EOFException
import java.nio.ByteBuffer
import kotlin.time.Duration.Companion.microseconds

// The event-message schemes this build reads from HESP chunks.
private const val SCHEME_CONTINUATION_INDEX = "urn:hesp:continuation"
private const val SCHEME_TIMECODE = "urn:hesp:timecode"
private const val SCHEME_TIMESTAMPS = "urn:hesp:timestamps"

/**
 * Takes the event messages the chunk extractor finds. A continuation-index message keeps its data
 * as [emsgInitData]; a timecode message (TimeCode.decodeEmsg layout) becomes a timecode sample in
 * the timecodes queue, if the stream has a timecode track; a timestamps message (big-endian 64-bit offset and timestamp, both in
 * microseconds) goes to the handler with the message's media time.
 */
internal class EmsgOutput(
    private val timestampsHandler: TimestampsHandler,
    private val timecodesSampleQueue: SampleQueue,
) : TrackOutput {
    var emsgInitData: ByteArray? = null
        private set

    private val decoder = EventMessageDecoder()
    private var pending = ByteArray(0)
    private var pendingSize = 0

    override fun format(format: Format) {
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
        ensureCapacity(pendingSize + length)
        val read = input.read(pending, pendingSize, length)
        if (read == C.RESULT_END_OF_INPUT) {
            if (allowEndOfInput) {
                return C.RESULT_END_OF_INPUT
            }
            throw EOFException()
        }
        pendingSize += read
        return read
    }

    override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
        ensureCapacity(pendingSize + length)
        data.readBytes(pending, pendingSize, length)
        pendingSize += length
    }

    override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
        // The sample ends `offset` bytes before the end of the written data.
        val end = pendingSize - offset
        val message = decoder.decode(ParsableByteArray(pending.copyOfRange(end - size, end)))
        System.arraycopy(pending, end, pending, 0, offset)
        pendingSize = offset

        when (message.schemeIdUri) {
            SCHEME_CONTINUATION_INDEX -> emsgInitData = message.messageData
            // Without a timecode track the queue has no format, and timecodes are dropped.
            SCHEME_TIMECODE -> if (timecodesSampleQueue.upstreamFormat != null) {
                val sample = TimeCode.decodeEmsg(ByteBuffer.wrap(message.messageData)).encode()
                timecodesSampleQueue.sampleData(ParsableByteArray(sample), sample.size)
                timecodesSampleQueue.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, sample.size, 0, null)
            }
            SCHEME_TIMESTAMPS -> {
                val data = ByteBuffer.wrap(message.messageData)
                val offsetUs = data.long
                val timestampUs = data.long
                timestampsHandler.handleTimestamps(timeUs.microseconds, offsetUs.microseconds, timestampUs.microseconds)
            }
        }
    }

    private fun ensureCapacity(capacity: Int) {
        if (pending.size < capacity) {
            pending = pending.copyOf(maxOf(capacity, pending.size * 2))
        }
    }
}
