package com.valsafen.android.api.event.player.theolive

import com.valsafen.android.api.error.ValsaFenException

/**
 * Dispatched when the player is about to fall back to another source.
 */
interface IntentToFallbackEvent : TheoLiveEvent<IntentToFallbackEvent> {
    val reason: ValsaFenException?
}
