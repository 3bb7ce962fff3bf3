/*
 * Predicate over entries that map a period id to a Format, true when the timeline given at
 * construction no longer holds that period.
 */
package com.valsafen.android.internal.media

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource

internal class RemovedPeriodCheck(private val timeline: Timeline) :
    (MutableMap.MutableEntry<MediaSource.MediaPeriodId, Format>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<MediaSource.MediaPeriodId, Format>): Boolean {
        // INDEX_UNSET means the timeline has no period for this id.
        return timeline.getIndexOfPeriod(entry.key) == C.INDEX_UNSET
    }
}
