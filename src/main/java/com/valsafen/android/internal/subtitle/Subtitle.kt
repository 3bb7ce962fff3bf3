package com.valsafen.android.internal.subtitle

import com.valsafen.android.internal.subtitlecue.SubtitleCue

/**
 * Parsed cues, looked up by time. Times are in microseconds; event times are the sorted distinct
 * times at which a cue starts or ends.
 */
interface Subtitle {
    fun getCues(timeUs: Long): List<SubtitleCue>

    fun getEventTime(index: Int): Long

    fun getEventTimeCount(): Int
}

/**
 * A [Subtitle] over a fixed list of cues: a cue is active from its start, inclusive, to its end,
 * exclusive.
 */
class CueListSubtitle(private val cues: List<SubtitleCue>) : Subtitle {
    private val eventTimes: LongArray = cues.flatMap { listOf(it.startTime, it.endTime) }
        .filter { it != Long.MAX_VALUE }
        .distinct()
        .sorted()
        .toLongArray()

    override fun getCues(timeUs: Long): List<SubtitleCue> =
        cues.filter { it.startTime <= timeUs && timeUs < it.endTime }

    override fun getEventTime(index: Int): Long = eventTimes[index]

    override fun getEventTimeCount(): Int = eventTimes.size
}
