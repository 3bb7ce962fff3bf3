package com.valsafen.android.internal.media

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource

// Matches entries whose period is no longer part of the timeline.
internal class RemovedPeriodFilter(
    private val timeline: Timeline
) : (MutableMap.MutableEntry<MediaSource.MediaPeriodId, Format>) -> Boolean {
    /**
     * True when the entry's period ID no longer resolves in this timeline, so it fits removeIf on
     * a period-to-format map.
     */
    override fun invoke(entry: MutableMap.MutableEntry<MediaSource.MediaPeriodId, Format>): Boolean {
        return timeline.getIndexOfPeriod(entry.key) == C.INDEX_UNSET
    }
}
