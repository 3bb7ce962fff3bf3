/*
 * Wraps a list of time ranges as the player's TimeRanges. It adds a union that merges overlapping
 * ranges and a clip that moves a time onto the nearest range. Instances are never changed: union
 * builds a new object, or returns one of its inputs when the other is empty.
 */
package com.valsafen.android.internal.timerange

import com.valsafen.android.core.player.TimeRanges

/**
 * An immutable list of time ranges, as the player reports them (buffered, played, seekable).
 */
class TimeRangeUtils(private val ranges: List<TimeRange>) : TimeRanges {

    override val length: Int
        get() = ranges.size

    override fun getStart(index: Int): Double = ranges[index].start

    override fun getEnd(index: Int): Double = ranges[index].end

    fun isNotEmpty(): Boolean = ranges.isNotEmpty()

    /**
     * The ranges of both, sorted by start, with overlapping or touching ranges joined.
     */
    fun union(other: TimeRangeUtils): TimeRangeUtils {
        // When one side is empty, the other object itself is returned without merging.
        if (ranges.isEmpty()) return other
        if (other.ranges.isEmpty()) return this
        val merged = ArrayList<TimeRange>()
        for (range in (ranges + other.ranges).sortedBy { it.start }) {
            val last = merged.lastOrNull()
            // A start equal to the last end counts as touching: [0,5) then [5,7) merges to [0,7),
            // and [0,5) then [3,8) merges to [0,8).
            if (last != null && range.start <= last.end) {
                if (range.end > last.end) {
                    merged[merged.size - 1] = last.copy(end = range.end, endInclusive = range.endInclusive)
                } else if (range.end == last.end && range.endInclusive && !last.endInclusive) {
                    merged[merged.size - 1] = last.copy(endInclusive = true)
                }
            } else {
                merged.add(range)
            }
        }
        return TimeRangeUtils(merged)
    }

    /**
     * [time] when a range contains it; otherwise the range boundary nearest to it.
     */
    fun clipToNearest(time: Double): Double {
        var nearest = time
        var distance = Double.POSITIVE_INFINITY
        for (range in ranges) {
            // Both ends count as inside here, whatever the inclusive flags say.
            if (time >= range.start && time <= range.end) {
                return time
            }
            // Time 10 with ranges 0-5 and 12-20 gives boundaries 5 and 12 at distances 5 and 2, so
            // 12 is returned. With no ranges, time is returned unchanged.
            val boundary = if (time < range.start) range.start else range.end
            val d = Math.abs(boundary - time)
            if (d < distance) {
                distance = d
                nearest = boundary
            }
        }
        return nearest
    }

    override fun toString(): String = ranges.joinToString(prefix = "[", postfix = "]") { "${it.start}-${it.end}" }

    companion object {
        private val EMPTY = TimeRangeUtils(emptyList())

        @JvmStatic
        fun empty(): TimeRangeUtils = EMPTY
    }
}
