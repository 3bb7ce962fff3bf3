package com.valsafen.android.internal.subtitledecoder

/**
 * A cue's content could not be decoded for display.
 */
class SubtitleDecoderException(message: String, cause: Throwable? = null) : Exception(message, cause)
