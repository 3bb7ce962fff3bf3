package com.valsafen.android.api.event.player

/**
 * Dispatched when content protection keys are available.
 */
interface ContentProtectionSuccessEvent : PlayerEvent<ContentProtectionSuccessEvent> {
    val keySystem: String
}
