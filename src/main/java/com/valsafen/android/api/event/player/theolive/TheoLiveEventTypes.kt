/*
 * Gives each THEOlive event one typed EventType constant, so each name is tied to the event
 * interface its listeners receive.
 */
package com.valsafen.android.api.event.player.theolive

import com.valsafen.android.api.event.EventType

/**
 * The THEOlive event types.
 */
@Suppress("DEPRECATION")
object TheoLiveEventTypes {
    @JvmField
    val PUBLICATIONLOADSTART: EventType<PublicationLoadStartEvent> = EventType("publicationloadstart")

    @JvmField
    val PUBLICATIONLOADED: EventType<PublicationLoadedEvent> = EventType("publicationloaded")

    @JvmField
    val PUBLICATIONOFFLINE: EventType<PublicationOfflineEvent> = EventType("publicationoffline")

    /**
     * ENDPOINTLOADED's event adds no fields beyond TheoLiveEvent.
     */
    @JvmField
    val ENDPOINTLOADED: EventType<EndpointLoadedEvent> = EventType("endpointloaded")

    @JvmField
    val INTENTTOFALLBACK: EventType<IntentToFallbackEvent> = EventType("intenttofallback")
}
