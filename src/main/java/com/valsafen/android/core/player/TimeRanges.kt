/*
 * Describes an indexed set of time ranges, each read by index as a start and an end value in
 * Double.
 */
package com.valsafen.android.core.player

interface TimeRanges {
    val length: Int
    fun getStart(index: Int): Double
    fun getEnd(index: Int): Double

    companion object {
        /**
         * A shared instance that holds no ranges; its getters ignore the index and return 0.0.
         */
        @JvmStatic
        val empty: TimeRanges = object: TimeRanges {
            override val length: Int
                get() = 0

            override fun getStart(index: Int): Double {
                return 0.0
            }

            override fun getEnd(index: Int): Double {
                return 0.0
            }
        }
    }
}
