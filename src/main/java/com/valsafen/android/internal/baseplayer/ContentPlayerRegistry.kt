/*
 * Keeps the set of registered content player factories and answers which one should play a given
 * source. The list order decides the winner, because getSupportedFactory returns the first factory
 * in list order that accepts the source. register keeps that order sorted by priority.
 */
package com.valsafen.android.internal.baseplayer

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.logging.CollectionSorter
import com.valsafen.android.internal.player.ContentPlayerFactory
import java.util.concurrent.CopyOnWriteArrayList

class ContentPlayerRegistry {
    private val factories: CopyOnWriteArrayList<com.valsafen.android.internal.player.ContentPlayerFactory> = CopyOnWriteArrayList()
    internal fun getSupportedFactory(source: SourceDescription): ContentPlayerFactory? {
        // find returns the first match in list order, or null when the registry is empty or no
        // factory accepts the source. It iterates a snapshot of the copy-on-write list, so a
        // concurrent register or unregister cannot throw ConcurrentModificationException here.
        return factories.find { it.canPlaySource(source) }
    }

    fun register(factory: ContentPlayerFactory) {
        // addIfAbsent ignores a factory that is already present by equals, so registering twice
        // adds no duplicate. The re-sort then puts smaller priority values first.
        factories.addIfAbsent(factory)
        CollectionSorter.sortWithSafe(factories, PriorityComparator())
    }

    fun unregister(factory: ContentPlayerFactory) {
        factories.remove(factory)
    }
}
