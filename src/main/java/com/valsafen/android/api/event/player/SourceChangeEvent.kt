package com.valsafen.android.api.event.player

import com.valsafen.android.api.source.SourceDescription

/**
 * Dispatched when the source changes.
 */
interface SourceChangeEvent : PlayerEvent<SourceChangeEvent> {
    val source: SourceDescription?
}
