/*
 * Deprecated event interface whose only payload is a channel identifier string.
 */
package com.valsafen.android.api.event.player.theolive

@Deprecated("Superceded by DistributionLoadStartEvent")
public interface PublicationLoadStartEvent : TheoLiveEvent<PublicationLoadStartEvent> {
    public val channelId: String
}
