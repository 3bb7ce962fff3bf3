/*
 * Models cue enter and exit events, each holding its cue and the time it fires as a Duration built
 * from the cue's seconds. Sorting with the comparator and calling dispatch in order notifies each
 * cue first and then its track, if it has one.
 */
package com.valsafen.android.internal.cue

import com.valsafen.android.internal.texttrackcue.Cue
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal sealed class CueEvent(
    val cue: Cue,
    val time: Duration,
) {
    companion object {
        // Orders by time, then by track uid, with enter events before exit events.
        val comparator: Comparator<CueEvent> = compareBy(CueEvent::time)
            .thenBy { it.cue.track?.uid ?: 0 }
            .thenBy {
                when (it) {
                    is CueEnter -> 0
                    is CueExit -> 1
                }
            }
    }

    abstract fun dispatch()

    class CueEnter(cue: Cue) : CueEvent(cue, cue.startTime.toDuration(DurationUnit.SECONDS)) {
        override fun dispatch() {
            cue.enter()
            cue.track?.enterCue(cue)
        }
    }

    /**
     * A cue whose end is before its start, e.g. start 5.0 and end 3.0, exits at 5 s, so its exit
     * shares the enter's time and the comparator still puts the enter first.
     */
    class CueExit(cue: Cue) : CueEvent(cue, cue.endTime.coerceAtLeast(cue.startTime).toDuration(DurationUnit.SECONDS)) {
        override fun dispatch() {
            cue.exit()
            cue.track?.exitCue(cue)
        }
    }
}
