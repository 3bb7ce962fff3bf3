package com.valsafen.android.api.player.track.texttrack

/**
 * Whether a text track is off, active without rendering, or rendered.
 */
enum class TextTrackMode {
    DISABLED,
    HIDDEN,
    SHOWING,
}
