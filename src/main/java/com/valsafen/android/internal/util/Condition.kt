package com.valsafen.android.internal.util

/**
 * A test on an element.
 */
fun interface Condition<T> {
    fun check(element: T): Boolean
}
