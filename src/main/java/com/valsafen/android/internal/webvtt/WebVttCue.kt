package com.valsafen.android.internal.webvtt

import com.valsafen.android.internal.subtitlecue.SubtitleCue

/**
 * A WebVTT cue. Times are in microseconds; [text] is a Spanned copy when the payload has markup.
 */
class WebVttCue(id: String, text: CharSequence, startTime: Long, endTime: Long) :
    SubtitleCue(id, text, startTime, endTime)
