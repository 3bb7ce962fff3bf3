package com.valsafen.android.api.player.theolive

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.player.theolive.TheoLiveEvent

/**
 * The THEOlive part of a player, which dispatches the THEOlive events.
 */
interface TheoLive : EventDispatcher<TheoLiveEvent<*>>
