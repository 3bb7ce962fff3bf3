/*
 * Deprecated event interface carrying just the channel identifier string.
 */
package com.valsafen.android.api.event.player.theolive

@Deprecated("Superceded by TheoLiveEventTypes.ENDPOINTLOADED")
public interface PublicationLoadedEvent : TheoLiveEvent<PublicationLoadedEvent> {
    public val channelId: String
}
