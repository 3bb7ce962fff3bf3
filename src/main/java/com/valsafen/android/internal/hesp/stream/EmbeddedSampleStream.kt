/*
 * Each SampleStream call goes straight to the shared SampleQueue and always tells it that loading
 * has not finished, so readiness depends only on the samples already queued.
 */
package com.valsafen.android.internal.hesp.stream

import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream

/**
 * Reads an embedded track (captions or timecodes) that a HespSampleStream fills.
 */
internal class EmbeddedSampleStream(private val sampleQueue: SampleQueue) : SampleStream {
    override fun isReady() = sampleQueue.isReady(false)

    override fun maybeThrowError() {
        sampleQueue.maybeThrowError()
    }

    override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int =
        sampleQueue.read(formatHolder, buffer, readFlags, false)

    /**
     * Skips the samples before positionUs without jumping to the end of the queue, and reports how
     * many were dropped.
     */
    override fun skipData(positionUs: Long): Int {
        val skipCount = sampleQueue.getSkipCount(positionUs, false)
        sampleQueue.skip(skipCount)
        return skipCount
    }
}
