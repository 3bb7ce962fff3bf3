package com.valsafen.android.internal.theomux

/**
 * A value/timebase combination for describing timestamps and durations throughout Theomux.
 */
data class TimestampWithBase (
    @JvmField var value: Long,
    @JvmField var base: Long,
) {

    /**
     * Value counts ticks of base per second. For example, 180000 at base 90000 gives 2.0.
     */
    fun toSeconds(): Double = value.toDouble() / base

}
