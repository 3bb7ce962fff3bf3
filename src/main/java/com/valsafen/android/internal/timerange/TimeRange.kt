package com.valsafen.android.internal.timerange

/**
 * One range of media time, in seconds.
 *
 * @property isFragmented Whether the range has gaps that are not reported separately.
 */
data class TimeRange @JvmOverloads constructor(
    val start: Double,
    val end: Double,
    val startInclusive: Boolean = true,
    val endInclusive: Boolean = false,
    val isFragmented: Boolean = false,
)
