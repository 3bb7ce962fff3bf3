package com.valsafen.android.api.player.track.texttrack

/**
 * The kind of a text track, with its string form in [type].
 */
enum class TextTrackKind(val type: String) {
    SUBTITLES("subtitles"),
    CAPTIONS("captions"),
    DESCRIPTIONS("descriptions"),
    CHAPTERS("chapters"),
    METADATA("metadata"),
}
