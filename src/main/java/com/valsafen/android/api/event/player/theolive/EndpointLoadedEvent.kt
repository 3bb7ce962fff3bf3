package com.valsafen.android.api.event.player.theolive

/**
 * Dispatched when the endpoint of a channel has been loaded.
 */
interface EndpointLoadedEvent : TheoLiveEvent<EndpointLoadedEvent>
