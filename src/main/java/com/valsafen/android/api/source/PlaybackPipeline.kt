package com.valsafen.android.api.source

/**
 * The player pipeline a source asks for.
 */
enum class PlaybackPipeline {
    MEDIA3,
    LEGACY,
}
