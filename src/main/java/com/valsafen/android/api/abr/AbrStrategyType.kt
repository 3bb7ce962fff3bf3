package com.valsafen.android.api.abr

/**
 * What the adaptive bitrate logic favours.
 */
enum class AbrStrategyType {
    /** Start low and adapt quickly. */
    PERFORMANCE,

    /** Start high, accepting a longer start-up. */
    QUALITY,

    /** Follow the measured or given bandwidth. */
    BANDWIDTH,
}
