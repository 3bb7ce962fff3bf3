package com.valsafen.android.internal.x1

import com.valsafen.android.internal.texttrackcue.Cue

/**
 * Orders cues by start time, then by end time.
 */
internal val compareCueByStartAndEndTime: Comparator<Cue> =
    compareBy<Cue> { it.startTime }.thenBy { it.endTime }
