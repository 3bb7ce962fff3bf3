package com.valsafen.android.internal.logging

import com.valsafen.android.internal.timerange.TimeRange
import com.valsafen.android.internal.timerange.TimeRangeUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * LongRanges is an immutable normalized list of longs ranges
 */
data class LongRanges(
  private val ranges: List<LongRange>
): List<LongRange> by ranges {
  /**
   * Merges this with another set of ranges to create a union set.
   *
   * @param other a list of LongRanges which may or may not overlap
   * @return a normalized union of this and [other].
   */
  fun union(other: LongRanges): LongRanges {
    // An empty side adds nothing, so the other set is returned as is, without copying.
    if (isEmpty()) {
      return other
    }
    if (other.isEmpty()) {
      return this
    }
    // merge needs both inputs sorted by start. coalesce then joins the overlapping and touching
    // neighbours that merge leaves side by side.
    val union = merge(this.ranges, other.ranges)
    val normalized = coalesce(union)
    return LongRanges(normalized)
  }

  /**
   * Creates an expanded set of ranges by adding the given range
   *
   * @param range a LongRange which may or may not overlap
   * @return a normalized union of this and [range].
   */
  fun insert(range: LongRange): LongRanges {
    return this.union(LongRanges(listOf(range)))
  }


  /**
   * Returns a new list of LongRanges containing all of the sections of included ranges from both
   * this set and [other].
   *
   * @param other A normalized range of longs.
   * @return The intersection of this with [other]
   */
  fun intersect(other: LongRanges): LongRanges {
    // Start with lists of each set of ranges
    var i: Int = 0
    var j: Int = 0
    val intersection = mutableListOf<LongRange>()
    // Each list's current range is compared with the other list's current range until either list
    // runs out.
    while (i < ranges.size && j < other.ranges.size) {
      // take first range from each list.
      val range1 = ranges[i]
      val range2 = other.ranges[j]

      // Determine if there is an overlap
      val start = max(range1.first, range2.first)
      val end = min(range1.last, range2.last)
      if (start <= end) {
        intersection.add(LongRange(start, end))
      }

      // discard the range(s) with the smallest end value
      when (range1.last.compareTo(range2.last)) {
        0 -> {
          i++
          j++
        }
        -1 -> i++
        else -> j++
      }
    }
    return LongRanges(intersection)
  }

  /**
   * Invert a set of LongRanges
   *
   * @return the set of LongRanges that do not exist in [ranges]
   */
  fun invert(): LongRanges {
    if (isEmpty()) {
      return infinite()
    }

    val inverted = mutableListOf<LongRange>()

    val first = ranges.first()
    // Skipped when the set starts at MIN_VALUE, where the leading gap would be empty.
    if (first.first != Long.MIN_VALUE) {
      // exclusive range from MIN_VALUE to first start
      inverted.add(Long.MIN_VALUE until first.first)
    }

    val n = ranges.size - 1
    for (i in 0 until n) {
      // Gap strictly between neighbours. E.g. [0..4],[10..12] gives 5..9.
      inverted.add((ranges[i].last + 1) until ranges[i + 1].first)
    }

    val last = ranges.last()
    // This guard also keeps last.last + 1 from overflowing to MIN_VALUE.
    if (last.last != Long.MAX_VALUE) {
      // exclusive range from last.last to MAX_VALUE
      inverted.add(last.last + 1..Long.MAX_VALUE)
    }

    return LongRanges(inverted)
  }

  fun clipToNearest(target: Long): Long {
    // An empty set has no nearest value, so 0 is returned.
    if (isEmpty()) {
      return 0L
    }
    val min = ranges.first().first
    if (target <= min) {
      return min
    }
    val max = ranges.last().last()
    if (target >= max) {
      return max
    }

    var nearest = 0L
    var minDiff = Long.MAX_VALUE
    for (range in ranges) {
      // check for enclosed
      if (target <= range.last && range.first <= target) {
        // here if contained in a range, no clipping needed
        return target
      }
      var diff = abs(target - range.first)
      // The strict comparison keeps the earlier endpoint on ties: [0..10],[20..30] with target 15
      // gives 10.
      if (diff < minDiff) {
        minDiff = diff
        nearest = range.first
      }
      diff = abs(target - range.last)
      if (diff < minDiff) {
        minDiff = diff
        nearest = range.last
      }
    }
    return nearest
  }

  fun contains(value: Long): Boolean {
    for (range in ranges) {
      if (value <= range.last && range.first <= value) {
        return true
      }
    }
    return false
  }

  fun containsRange(other: LongRange): Boolean {
    for (range in ranges) {
      if (range.encloses(other)) {
        return true
      }
    }
    return false
  }

  fun indexOf(value: Long): Int {
    for (i in ranges.indices) {
      val range = ranges[i]
      if (value <= range.last && range.first <= value) {
        return i
      }
    }
    return -1
  }

  fun indexOfRange(other: LongRange): Int {
    for (i in ranges.indices) {
      val range = ranges[i]
      if (range.encloses(other)) {
        return i
      }
    }
    return -1
  }

  fun find(value: Long): LongRange? {
    for (range in ranges) {
      if (value <= range.last && range.first <= value) {
        return range
      }
    }
    return null
  }

  fun findRange(other: LongRange): LongRange? {
    for (range in ranges) {
      if (range.encloses(other)) {
        return range
      }
    }
    return null
  }

  fun nextRange(value: Long):LongRange? {
    // Returns the first range that starts strictly after value. A range holding value is never
    // returned.
    for (range in ranges) {
      if (range.last < value) {
        continue
      }
      if (range.contains(value)) {
        continue
      }
      if (range.first <= value) {
        continue
      }
      return range
    }
    return null
  }

  fun previousRange(value: Long):LongRange? {
    // prev holds the latest range ending before value. It is returned once a range holding or
    // following value is reached.
    var prev: LongRange? = null
    for (i in ranges) {
      if (i.last < value) {
        prev = i
        continue
      }
      if (i.contains(value)) {
        return prev
      }
      if (i.first > value) {
        return prev
      }
    }
    return prev
  }

  /**
   * Construct an immutable Time Ranges utility.
   *
   * @param timescale to convert from ticks to seconds.
   * @return a TimeRangeUtils holding these ranges converted to seconds
   */
  fun toTimeRanges(timescale: Double = 1.0): TimeRangeUtils {
    val timeRanges = mutableListOf<TimeRange>()
    for (range in ranges) {
      // MIN_VALUE and MAX_VALUE bounds map to negative and positive infinity. Other bounds are
      // divided by timescale, e.g. 5000..8000 at 1000 gives 5.0 to 8.0.
      val isFinite = range.first != Long.MIN_VALUE
      val isInfinite = range.last != Long.MAX_VALUE
      val start = if (isFinite) range.first.toDouble() / timescale else Double.NEGATIVE_INFINITY
      val end = if (isInfinite) range.last.toDouble() / timescale else Double.POSITIVE_INFINITY
      timeRanges.add(TimeRange(start, end, isFinite, isInfinite))
    }
    return TimeRangeUtils(timeRanges)
  }

  /**
   * Returns the ranges shifted by [offset] ticks
   *
   * @param offset to add to the start and end of every range
   * @return a LongRanges shifted by [offset] ticks
   */
  fun shift(offset: Long): LongRanges {
    // A zero offset or no ranges leaves every bound unchanged, so this instance is reused.
    if (isEmpty() || offset == 0L) {
      return this
    }
    val shiftedRanges = mutableListOf<LongRange>()
    for (range in ranges) {
      val shifted = shift(range, offset)
      shiftedRanges.add(shifted)
    }
    return LongRanges(shiftedRanges)
  }

  companion object {
    /**
     * One instance each, returned by every call to infinite() and empty().
     */
    private val infiniteRanges = LongRanges(listOf(LongRange(Long.MIN_VALUE, Long.MAX_VALUE)))
    @JvmStatic
    fun infinite(): LongRanges {
      return infiniteRanges
    }

    private val emptyTimeRanges = LongRanges(listOf())
    @JvmStatic
    fun empty(): LongRanges {
      return emptyTimeRanges
    }
  }
}
