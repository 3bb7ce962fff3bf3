package com.valsafen.android.internal.cmcd

import com.valsafen.android.internal.player.ContentPlayer

/**
 * Rounds to the nearest hundred, as CMCD asks of buffer lengths and bitrates: 1234.0 gives 1200.0
 * and 1250.0 gives 1300.0.
 */
fun Double.hectoRound(): Double = Math.round(this / 100.0) * 100.0

/**
 * Milliseconds buffered ahead of the current time, in the buffered range that holds it; 0 when
 * the current time is in no buffered range.
 */
fun calculateRemainingBuffer(player: ContentPlayer): Double {
    val currentTime = player.currentTime
    val buffered = player.buffered
    for (index in 0 until buffered.length) {
        if (buffered.getStart(index) <= currentTime && currentTime <= buffered.getEnd(index)) {
            return (buffered.getEnd(index) - currentTime) * 1000
        }
    }
    return 0.0
}
