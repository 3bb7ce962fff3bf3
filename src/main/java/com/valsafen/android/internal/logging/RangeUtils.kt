package com.valsafen.android.internal.logging

/*
 * Range algebra helpers
 */

/**
 * Merges two sorted input lists of existing time ranges into a single sorted
 * list containing all the elements of both lists.
 */
internal fun merge(list1: List<LongRange>, list2: List<LongRange>): List<LongRange> {
  val result = ArrayList<LongRange>(list1.size + list2.size)
  var i = 0 // current list1 index
  var j = 0 // current list2 index
  while (i < list1.size && j < list2.size) {
    // On equal starts the shorter range goes first, so the output is ordered by start, then end.
    // E.g. [0..5] and [0..3] yield 0..3, 0..5.
    if (list1[i].first < list2[j].first || list1[i].first == list2[j].first && list1[i].last < list2[j].last) {
      result.add(list1[i])
      i++
    } else {
      result.add(list2[j])
      j++
    }
  }
  // At most one list still has elements, and they are already sorted.
  result.addAll(list1.subList(i, list1.size))
  result.addAll(list2.subList(j, list2.size))
  return result
}

internal fun shift(range: LongRange, offset: Long): LongRange {
  return (range.first + offset)..(range.last + offset)
}

internal fun coalesce(range: List<LongRange>): List<LongRange> {
  // Zero or one range is already coalesced, so the input list itself is returned.
  if (range.size < 2) {
    return range
  }
  val normalized = ArrayList<LongRange>(range.size)
  var current = range.first()
  // The loop starts with current itself, which encloses itself and is skipped.
  for (next in range) {
    if (current.encloses(next)) {
      continue
    }
    // With input sorted by start, this is reached only when next ends past current. So
    // current.last is below MAX_VALUE and + 1 cannot overflow. Touching ranges join: 0..4 and 5..9
    // become 0..9.
    if (next.first <= current.last + 1) { // overlap simple and contiguous
      current = current.first..next.last
    } else {
      // keep the range and start at the next union
      normalized.add(current)
      current = next
    }
  }
  normalized.add(current)
  return normalized
}

// Return if this range completely encloses the right range
internal fun LongRange.encloses(right: LongRange): Boolean {
  return this.first <= right.first && right.last <= this.last
}

// Verify that input list of LongRanges describe a normalized time-ranges list:
// - sorted: starts are all before stops
// - disjoint: no two ranges in the list overlap
private fun checkNormalized(ranges: List<LongRange>) {
  for ((i, range) in ranges.withIndex()) {
    val prev = ranges.getOrNull(i - 1)
    if (prev != null) {
      // Touching ranges like 0..4 then 5..9 pass. Equal or overlapping bounds throw.
      if (range.first <= prev.last) {
        throw IllegalArgumentException("The start of a range must be greater than the end of all earlier ranges.")
      }
    }

    if (range.first > range.last) {
      throw IllegalArgumentException("The start of a range must be less than or equal to the end of that same range.")
    }
  }
}

// Verify that input list of LongRanges describe a sorted list of LongRanges
private fun checkSorted(ranges: List<LongRange>) {
  // Equal starts are allowed here. Only a decreasing start fails.
  val asc = ranges
    .zipWithNext { a, b -> a.first <= b.first }
    .filter { !it }
  if (!asc.isEmpty()) {
    throw IllegalArgumentException("Must be sorted by start.")
  }
  val valid = ranges
    .filter { it.first <= it.last }
  if (valid.size != ranges.size) {
    throw IllegalArgumentException("Start must be less than or equal to end of same range.")
  }
}
