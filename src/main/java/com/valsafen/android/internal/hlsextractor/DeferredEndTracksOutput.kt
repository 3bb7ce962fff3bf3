/*
 * Wraps an ExtractorOutput so that an extractor's endTracks call is held back until
 * signalEndOfInput is called. Each track is also created on the wrapped output only when a format,
 * sample data or sample metadata is first written to it. Other ExtractorOutput calls, such as
 * seekMap, pass straight through by delegation. endTracks reaches the wrapped output at most once,
 * and only if the extractor asked for it before its input ended.
 */
package com.valsafen.android.internal.hlsextractor

import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import kotlin.LazyThreadSafetyMode

class DeferredEndTracksOutput(
    private val output: ExtractorOutput
) : ExtractorOutput by output {

    private var shouldEndTracks = false
    private var tracksEnded = false

    // The end of tracks is only remembered here and forwarded once the input has ended.
    override fun endTracks() {
        shouldEndTracks = true
    }

    fun signalEndOfInput() {
        // If endTracks was never called this does nothing, and calls after the first forward are
        // ignored.
        if (shouldEndTracks && !tracksEnded) {
            output.endTracks()
            tracksEnded = true
        }
    }

    /**
     * Each call returns a new wrapper, so two calls with the same id each call output.track on
     * their own first use.
     */
    override fun track(id: Int, type: Int): TrackOutput {
        return LazyTrackOutput(id, type)
    }

    // Creates the underlying track on first use only.
    inner class LazyTrackOutput(
        private val id: Int,
        private val type: Int
    ) : TrackOutput {
        /**
         * Not synchronized, so the lazy track expects each LazyTrackOutput to be used from one
         * thread.
         */
        val trackOutput by lazy(LazyThreadSafetyMode.NONE) {
            output.track(id, type)
        }

        override fun format(format: Format) {
            trackOutput.format(format)
        }

        override fun sampleData(
            input: DataReader,
            length: Int,
            allowEndOfInput: Boolean,
            sampleDataPart: Int
        ): Int {
            return trackOutput.sampleData(input, length, allowEndOfInput, sampleDataPart)
        }

        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            trackOutput.sampleData(data, length, sampleDataPart)
        }

        override fun sampleMetadata(
            timeUs: Long,
            flags: Int,
            size: Int,
            offset: Int,
            cryptoData: TrackOutput.CryptoData?
        ) {
            trackOutput.sampleMetadata(timeUs, flags, size, offset, cryptoData)
        }
    }
}
