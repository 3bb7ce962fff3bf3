package com.valsafen.android.api.latency

/**
 * Live latency control of a player.
 */
interface LatencyManager {
    /**
     * The latency targets in force, or null when the source has none.
     */
    val currentLatencyConfiguration: LatencyConfiguration?

    /**
     * Seconds behind the live edge, or null when not playing live.
     */
    val currentLatency: Double?
}
