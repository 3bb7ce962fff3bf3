package com.valsafen.android.api.player.track.texttrack

/**
 * The loading state of a text track.
 */
enum class TextTrackReadyState {
    NONE,
    LOADING,
    LOADED,
    ERROR,
}
