package com.valsafen.android.internal.logging

/**
 * Conversions between seconds (the player's unit) and milli- and microseconds.
 */
object TimeConverter {
    @JvmStatic
    fun msToSeconds(ms: Long): Double = ms / 1_000.0

    @JvmStatic
    fun usToSeconds(us: Long): Double = us / 1_000_000.0

    @JvmStatic
    fun secondsToUs(seconds: Double): Long = (seconds * 1_000_000).toLong()
}
