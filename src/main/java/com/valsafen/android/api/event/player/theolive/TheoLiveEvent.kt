package com.valsafen.android.api.event.player.theolive

import com.valsafen.android.api.event.Event

/**
 * An event about a THEOlive channel.
 */
interface TheoLiveEvent<E : TheoLiveEvent<E>> : Event<E>
