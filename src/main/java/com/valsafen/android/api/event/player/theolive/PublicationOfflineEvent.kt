/*
 * Deprecated event interface, typed to itself, carrying only a channel identifier string.
 */
package com.valsafen.android.api.event.player.theolive

/**
 * @deprecated Superceded by DistributionOfflineEvent
 */
@Deprecated("* Superceded by DistributionOfflineEvent")
public interface PublicationOfflineEvent : TheoLiveEvent<PublicationOfflineEvent> {
    public val channelId: String
}
