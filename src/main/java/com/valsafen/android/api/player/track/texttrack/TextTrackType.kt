package com.valsafen.android.api.player.track.texttrack

/**
 * The format a text track is carried in.
 */
enum class TextTrackType {
    NONE,
    WEBVTT,
    TTML,
    SRT,
    CEA608,
    ID3,
    EMSG,
    TIMECODE,
}
