package com.valsafen.android.internal.hesp

import kotlin.time.Duration

/**
 * Receives the timing carried by a stream's event messages: the media time of the message, its
 * offset against the server clock, and the timestamp it carries.
 */
internal interface TimestampsHandler {
    fun handleTimestamps(mediaTime: Duration, offset: Duration, timestamp: Duration)
}
