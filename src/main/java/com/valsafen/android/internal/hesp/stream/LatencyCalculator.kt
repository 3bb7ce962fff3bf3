package com.valsafen.android.internal.hesp.stream

import kotlin.time.Duration

/**
 * Takes the latest pairs of server time and media time from the video and audio streams, the
 * references real-time latency is measured against.
 */
internal interface LatencyCalculator {
    fun setLocalAbsoluteTimeAndServerMediaTimeEmsgVideoReference(serverTime: Duration, mediaTime: Duration)

    fun setLocalAbsoluteTimeAndServerMediaTimeEmsgAudioReference(serverTime: Duration, mediaTime: Duration)
}
