/*
 * Pairs a block that takes a listener with a listener, and invokes the block on it when run is
 * called.
 */
package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher

class InlineBlockRunner(private val block: (SourceCacher.EventsListener) -> Unit, private val listener: SourceCacher.EventsListener) {
    fun run() {
        block(listener)
    }
}
