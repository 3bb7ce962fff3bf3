package com.valsafen.android.api.event.player

import com.valsafen.android.api.player.ReadyState

/**
 * Dispatched when the ready state changes.
 */
interface ReadyStateChangeEvent : PlayerEvent<ReadyStateChangeEvent> {
    val currentTime: Double
    val readyState: ReadyState
}
