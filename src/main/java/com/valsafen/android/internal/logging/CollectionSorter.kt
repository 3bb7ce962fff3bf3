package com.valsafen.android.internal.logging

/**
 * Sorting helpers for lists that are read while they change.
 */
object CollectionSorter {

    /**
     * The index at which [element] keeps [sortedList] sorted: after every element that compares
     * equal, so equal elements stay in insertion order.
     */
    @JvmStatic
    fun <T> binarySearchInsertIndex(sortedList: List<T>, element: T, comparator: Comparator<in T>): Int {
        var low = 0
        var high = sortedList.size
        while (low < high) {
            val mid = (low + high) ushr 1
            if (comparator.compare(sortedList[mid], element) <= 0) {
                low = mid + 1
            } else {
                high = mid
            }
        }
        return low
    }

    /**
     * Sorts [list] stably in place. A copy-on-write list sorts under its own lock, so an element
     * added meanwhile is kept and readers never see the list empty.
     */
    @JvmStatic
    fun <T> sortWithSafe(list: MutableList<T>, comparator: Comparator<in T>) {
        synchronized(list) {
            list.sortWith(comparator)
        }
    }
}
