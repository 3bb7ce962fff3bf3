package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.Metrics

/**
 * For players that measure nothing, such as a player that only forwards to a cast session.
 */
internal class DefaultMetrics : Metrics {
    override val currentBandwidthEstimate: Double
        get() = 0.0
}
