package com.valsafen.android.api.event.player

/**
 * Dispatched when the player starts loading the source.
 */
interface LoadStartEvent : PlayerEvent<LoadStartEvent>
