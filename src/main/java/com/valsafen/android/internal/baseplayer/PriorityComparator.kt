/*
 * Orders content player factories by the numeric priority of their content player type, smaller
 * values first.
 */
package com.valsafen.android.internal.baseplayer

import com.valsafen.android.internal.player.ContentPlayerFactory

internal class PriorityComparator : Comparator<ContentPlayerFactory> {
    override fun compare(o1: ContentPlayerFactory, o2: ContentPlayerFactory): Int =
        compareValues(o1.getContentPlayerType().priority, o2.getContentPlayerType().priority)
}
