/*
 * Gives a player's ad state and control, and dispatches ad events such as AD_ERROR. Listeners
 * register per AdEvent type, current and scheduled ads come as lists, and the current break may be
 * null.
 */
package com.valsafen.android.api.ads

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.addescription.AdDescription

/**
 * The ads of a player, from client-side and server-side ad integrations.
 */
interface Ads : EventDispatcher<AdEvent<*>> {
    fun getOmid(): Omid

    fun getCurrentAdBreak(): AdBreak?

    fun getCurrentAds(): List<Ad>

    fun getScheduledAds(): List<Ad>

    fun isPlaying(): Boolean

    fun registerServerSideIntegration(integrationId: String, integrationFactory: ServerSideAdIntegrationFactory)

    fun schedule(adDescription: AdDescription)

    fun skip()
}
