/*
 * Estimates bitrate from network reads of media chunks that are flagged for measurement. It keeps
 * one MP4 box splitter and one last-seen timestamp per request, keyed by the pair of data source
 * and data spec. onTransferStart must run before the reads of a request for them to produce
 * samples, since it creates the splitter and sets the first timestamp, and onTransferEnd drops
 * both. Each later read is timed from the previous read, or from the start, and passed through the
 * splitter. If it is accepted, it is fed to the estimator and reported to listeners.
 */
package com.valsafen.android.internal.bandwidth

import android.os.Handler
import android.os.SystemClock
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.valsafen.android.internal.media.ChunkRequestData
import com.valsafen.android.internal.upstream.Media3BandwidthMeterBackend
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit

@UnstableApi
internal class ChunkedBandwidthMeter : Media3BandwidthMeterBackend {

    /**
     * Filled only by onTransferStart, so a request with no entry here never yields a sample.
     */
    private val requestChunker = mutableMapOf<Pair<DataSource, DataSpec>, Mp4ChunkSplitter>()
    private val eventDispatcher = BandwidthMeter.EventListener.EventDispatcher()
    /**
     * Holds the time of the latest read or start for each request, and each read replaces it, so a
     * sample's duration is the gap between two consecutive reads.
     */
    private val requestChunkTime = mutableMapOf<Pair<DataSource, DataSpec>, Duration>()
    private val bitrateEstimator = BitrateEstimator()

    override fun getBitrateEstimate(): Long = bitrateEstimator.estimate

    /**
     * The meter itself is the listener, so the transfer callbacks below receive the events
     * directly.
     */
    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) {
        eventDispatcher.addListener(eventHandler, eventListener)
    }

    override fun onBytesReceived(source: DataSource, dataSpec: DataSpec, bytes: ByteArray, isNetwork: Boolean) {
        if (!isNetwork) {
            return // Skip non-network traffic
        }

        val chunkRequestData = dataSpec.customData
        if (chunkRequestData !is ChunkRequestData || !chunkRequestData.useForBandwidthMeasurement) {
            return
        }

        val bytesReceived = bytes.size
        val requestID = Pair(source, dataSpec)
        val currentTime = SystemClock.elapsedRealtimeNanos().nanoseconds
        // A read with no recorded time only seeds the timestamp, and its bytes are not measured.
        val startTime = requestChunkTime[requestID]
        if (startTime == null) {
            requestChunkTime[requestID] = currentTime
            return
        }
        val durationSinceLastChunk = currentTime - startTime
        requestChunkTime[requestID] = currentTime

        // The timestamp is updated before this check, so a skipped read still moves the start of
        // the next interval. For example, a start at 0 ms, 800 bytes at 40 ms and 5000 bytes at 90
        // ms, with neither read starting an mdat box, give one sample of 5000 bytes over 50 ms.
        val result = requestChunker[requestID]?.processData(bytes)
        if (result == null || result.didStartNewMdat || bytesReceived < 1000) {
            return
        }

        // Only chunks of at least 1000 bytes that did not start a new mdat box are used as samples.

        bitrateEstimator.addEstimate(bytesReceived, durationSinceLastChunk)

        eventDispatcher.bandwidthSample(
            durationSinceLastChunk.toInt(DurationUnit.MILLISECONDS),
            bytesReceived.toLong(),
            getBitrateEstimate()
        )
    }

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        // Bandwidth estimation not done with this variant of calls, skip
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        val requestID = Pair(source, dataSpec)
        requestChunker.remove(requestID)
        requestChunkTime.remove(requestID)
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Bandwidth estimation not done here, skip
    }

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        val requestID = Pair(source, dataSpec)
        requestChunker[requestID] = Mp4ChunkSplitter()
        requestChunkTime[requestID] = SystemClock.elapsedRealtimeNanos().nanoseconds
    }

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) {
        eventDispatcher.removeListener(eventListener)
    }

    /**
     * Clears only the estimator; the splitters and timestamps kept per request stay as they are.
     */
    fun reset() = bitrateEstimator.reset()

}
