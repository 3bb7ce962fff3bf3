package com.valsafen.android.api.metrics

/**
 * Playback metrics of a player.
 */
interface Metrics {
    /**
     * The estimated bandwidth in bits per second; 0 while there is no estimate.
     */
    val currentBandwidthEstimate: Double
}
