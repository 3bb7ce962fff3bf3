package com.valsafen.android.internal.metrics

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import com.valsafen.android.api.metrics.Metrics

/**
 * Playback figures gathered from the player's analytics events, counted per source: [reset]
 * starts the counts again.
 */
@UnstableApi
internal class MetricsImpl(private val exoplayer: ExoPlayer) : Metrics, AnalyticsListener {

    /**
     * Bits per second, as the player's bandwidth meter last estimated it; 0 before any estimate.
     */
    override var currentBandwidthEstimate: Double = 0.0
        private set

    override var totalBytesLoaded: Long = 0
        private set

    override var droppedVideoFrames: Int = 0
        private set

    override val totalVideoFrames: Int
        get() = exoplayer.videoDecoderCounters?.let { it.renderedOutputBufferCount + it.droppedBufferCount + it.skippedOutputBufferCount } ?: 0

    init {
        exoplayer.addAnalyticsListener(this)
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        currentBandwidthEstimate = bitrateEstimate.toDouble()
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        totalBytesLoaded += loadEventInfo.bytesLoaded
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        droppedVideoFrames += droppedFrames
    }

    fun reset() {
        totalBytesLoaded = 0
        droppedVideoFrames = 0
    }

    fun destroy() {
        exoplayer.removeAnalyticsListener(this)
    }
}
