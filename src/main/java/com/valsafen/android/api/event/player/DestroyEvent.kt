package com.valsafen.android.api.event.player

/**
 * Dispatched when the player is destroyed.
 */
interface DestroyEvent : PlayerEvent<DestroyEvent>
