package com.valsafen.android.api.source

/**
 * The streaming format of a source, with its MIME type.
 */
enum class SourceType(val mimeType: String) {
    HLS("application/x-mpegurl"),
    HLSX("application/vnd.theo.hlsx"),
    DASH("application/dash+xml"),
    HESP("application/vnd.theo.hesp+json"),
    MP4("video/mp4"),
    MKV("video/x-matroska"),
    MP3("audio/mpeg"),
    AAC("audio/aac"),
    WAV("audio/wav"),
    MILLICAST("millicast"),
    THEOLIVE("theolive"),
}
