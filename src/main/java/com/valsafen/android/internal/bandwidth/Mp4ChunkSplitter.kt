/*
 * Tracks the boundaries of top-level MP4 boxes across a stream fed in chunks of any size, and
 * reports for each chunk whether any box header read in it had type mdat. Box bodies are skipped
 * by counting their bytes. A header that is cut off at the end of a chunk is kept and put in front
 * of the next chunk.
 */
package com.valsafen.android.internal.bandwidth

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import kotlin.math.min

internal class Mp4ChunkSplitter {
    private var previousBytes: ByteArray = Util.EMPTY_BYTE_ARRAY

    /**
     * Body bytes of the current box that are still to come; this count goes down across chunks.
     */
    private var activeBoxBytesRemaining: Int = 0

    fun processData(chunk: ByteArray): ChunkResult {
        var seenMdat = false
        val chunk = if (previousBytes.isNotEmpty()) previousBytes + chunk else chunk

        val array = ParsableByteArray(chunk)
        previousBytes = Util.EMPTY_BYTE_ARRAY

        while (array.bytesLeft() > 0) {
            if (activeBoxBytesRemaining > 0) {
                val toSkip = min(activeBoxBytesRemaining, array.bytesLeft())
                activeBoxBytesRemaining -= toSkip
                array.skipBytes(toSkip)
            }

            if (array.bytesLeft() >= 8) {
                val boxSize = array.readInt()
                val boxType = array.readInt()
                // 0x6d646174 is the "mdat" box type
                seenMdat = seenMdat || boxType == 0x6d646174
                // The 8 header bytes are already consumed, so only the rest of the box is skipped.
                // For a 20-byte chunk whose first header gives a size of 16, the next 8 bytes are
                // skipped and the last 4 are held for the next call.
                activeBoxBytesRemaining = boxSize - 8
            } else if (array.bytesLeft() > 0) {
                val lastBytes = array.data.sliceArray(IntRange(array.position, array.limit() - 1))
                array.skipBytes(lastBytes.size)
                this.previousBytes = lastBytes
            } else {
                previousBytes = Util.EMPTY_BYTE_ARRAY
            }
        }

        return ChunkResult(didStartNewMdat = seenMdat)
    }

}
