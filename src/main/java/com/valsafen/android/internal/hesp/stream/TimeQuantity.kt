package com.valsafen.android.internal.hesp.stream

/**
 * A time given as a count of ticks on a timescale (ticks per second).
 */
internal class TimeQuantity(val value: Long, val timescale: Long) {
    /**
     * The time in seconds.
     */
    fun toNumber(): Double = value.toDouble() / timescale
}
