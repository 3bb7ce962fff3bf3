/*
 * Presents the public THEOlive interface by passing each listener registration and removal
 * straight to the integration given at construction. The controller holds no other state, so
 * several controllers over one integration share the same listeners.
 */
package com.valsafen.android.internal.theolive

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.theolive.TheoLiveEvent
import com.valsafen.android.api.player.theolive.TheoLive
import com.valsafen.android.internal.baseplayer.TheoLiveIntegration

/**
 * The public THEOlive part of a player; listeners are registered with its integration.
 */
class TheoLiveController(private val integration: TheoLiveIntegration) : TheoLive {

    override fun <T : TheoLiveEvent<*>> addEventListener(type: EventType<T>, listener: EventListener<T>) {
        integration.addEventListener(type, listener)
    }

    override fun <T : TheoLiveEvent<*>> removeEventListener(type: EventType<T>, listener: EventListener<T>) {
        integration.removeEventListener(type, listener)
    }
}
