/*
 * Reports cached media as a single time range from zero to the cached seconds, returned for every
 * index asked.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.player.TimeRanges

class CachedTimeRanges(private val secondsCached: Double) : TimeRanges {
    override val length: Int
        get() = 1

    override fun getStart(index: Int): Double {
        return 0.0
    }

    override fun getEnd(index: Int): Double {
        return secondsCached
    }
}
