package com.valsafen.android.internal.metrics

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.valsafen.android.api.metrics.Metrics

/**
 * Playback figures gathered from the player's analytics events.
 */
@UnstableApi
internal class MetricsImpl(private val exoplayer: ExoPlayer) : Metrics, AnalyticsListener {

    /**
     * As the player's bandwidth meter last estimated it for the current source.
     */
    override var currentBandwidthEstimate: Double = 0.0
        private set

    init {
        exoplayer.addAnalyticsListener(this)
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        currentBandwidthEstimate = bitrateEstimate.toDouble()
    }

    /**
     * A new source has no estimate until its first load is measured.
     */
    fun reset() {
        currentBandwidthEstimate = 0.0
    }

    fun destroy() {
        exoplayer.removeAnalyticsListener(this)
    }
}
