package com.valsafen.android.internal.bandwidth

import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * An exponentially weighted average of the bitrates of received chunks, in bits per second.
 * Chunks with no measurable duration are ignored.
 */
internal class BitrateEstimator {

    private var average = 0.0

    private var samples = 0

    /**
     * 0 until the first sample arrives.
     */
    val estimate: Long
        get() = average.toLong()

    fun addEstimate(bytes: Int, duration: Duration) {
        val seconds = duration.toDouble(DurationUnit.SECONDS)
        if (seconds <= 0.0) {
            return
        }
        val bitrate = bytes * 8 / seconds
        // The first sample is taken as it is; later ones move the average by a fifth.
        average = if (samples == 0) bitrate else average + (bitrate - average) * WEIGHT
        samples++
    }

    fun reset() {
        average = 0.0
        samples = 0
    }

    private companion object {
        const val WEIGHT = 0.2
    }
}
