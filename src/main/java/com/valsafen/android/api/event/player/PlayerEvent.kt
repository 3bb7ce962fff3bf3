package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.Event

/**
 * An event dispatched by a player.
 */
interface PlayerEvent<E : PlayerEvent<E>> : Event<E>
