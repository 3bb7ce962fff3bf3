package com.valsafen.android.api.player

/**
 * How much the player loads before playback is requested.
 */
enum class PreloadType {
    NONE,
    METADATA,
    AUTO,
}
