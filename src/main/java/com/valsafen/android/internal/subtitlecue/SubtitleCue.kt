package com.valsafen.android.internal.subtitlecue

/**
 * A cue parsed from a subtitle file. Times are in microseconds.
 */
open class SubtitleCue(
    val id: String,
    text: CharSequence?,
    val startTime: Long,
    val endTime: Long,
) : com.valsafen.android.internal.subtitle.SubtitleCue(text)
