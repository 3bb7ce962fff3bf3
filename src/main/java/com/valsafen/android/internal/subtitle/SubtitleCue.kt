package com.valsafen.android.internal.subtitle

/**
 * A cue as the subtitle view draws it: its text, with any styling spans.
 */
open class SubtitleCue(val text: CharSequence?)
