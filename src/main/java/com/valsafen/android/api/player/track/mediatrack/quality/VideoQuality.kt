package com.valsafen.android.api.player.track.mediatrack.quality

/**
 * A quality of a video track.
 */
interface VideoQuality : Quality {
    val width: Int
    val height: Int
    val frameRate: Double
    val firstFrame: Double
}
