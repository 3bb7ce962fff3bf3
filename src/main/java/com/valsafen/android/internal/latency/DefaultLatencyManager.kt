package com.valsafen.android.internal.latency

import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.latency.LatencyManager

/**
 * For players that do not steer live latency themselves: there is no configuration and no
 * measured latency.
 */
internal class DefaultLatencyManager : LatencyManager {

    override val currentLatencyConfiguration: LatencyConfiguration?
        get() = null

    override val currentLatency: Double?
        get() = null
}
