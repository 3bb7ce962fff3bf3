/*
 * Backed by a CopyOnWriteArrayList, so each iterator walks the snapshot taken when it was made and
 * is not disturbed by a later add, remove or clear.
 */
package com.valsafen.android.internal.quality

import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A quality list a track fills as its qualities become known.
 */
class QualityListImpl<Q : Quality>(qualities: List<Q> = emptyList()) : QualityList<Q> {

    /**
     * The constructor copies the given list.
     */
    private val qualities = CopyOnWriteArrayList(qualities)

    override fun length(): Int = qualities.size

    override fun getItem(index: Int): Q = qualities[index]

    override fun iterator(): Iterator<Q> = qualities.iterator()

    fun add(quality: Q) {
        // An equal quality already present is not added again.
        qualities.addIfAbsent(quality)
    }

    fun remove(quality: Q) {
        qualities.remove(quality)
    }

    fun clear() {
        qualities.clear()
    }
}
