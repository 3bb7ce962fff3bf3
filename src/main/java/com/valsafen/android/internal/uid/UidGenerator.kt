package com.valsafen.android.internal.uid

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Process-wide unique ids for text tracks and cues, so cues of different tracks never share a uid.
 */
object UidGenerator {
    private val trackUid = AtomicInteger()
    private val cueUid = AtomicLong()

    @JvmStatic
    fun nextTrackUid(): Int = trackUid.incrementAndGet()

    @JvmStatic
    fun nextCueUid(): Long = cueUid.incrementAndGet()
}
