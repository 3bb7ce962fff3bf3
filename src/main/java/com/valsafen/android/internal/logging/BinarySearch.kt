package com.valsafen.android.internal.logging

/**
 * Searches this list, sorted by [comparator], for the first element that compares equal to
 * [element]. Returns its index, or -(insertion point + 1) when there is none. With [inclusive]
 * false, equal elements do not count and the result is always -(index after them + 1).
 */
fun <T> List<T>.binarySearchFloor(element: T, comparator: Comparator<in T>, inclusive: Boolean): Int {
    var low = 0
    var high = size
    // First index whose element does not sort before the key.
    while (low < high) {
        val mid = (low + high) ushr 1
        if (comparator.compare(this[mid], element) < 0) {
            low = mid + 1
        } else {
            high = mid
        }
    }
    if (inclusive) {
        return if (low < size && comparator.compare(this[low], element) == 0) low else -(low + 1)
    }
    var index = low
    while (index < size && comparator.compare(this[index], element) == 0) {
        index++
    }
    return -(index + 1)
}
