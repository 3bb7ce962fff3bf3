package com.valsafen.android.internal.ads

import com.valsafen.android.api.Integration
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.source.addescription.AdDescription

/**
 * A client-side ad integration, driven by the player's ads manager.
 */
interface AdsIntegration : Integration {
    val currentAdBreak: AdBreak?
    val currentAds: List<Ad>
    val scheduledAds: List<Ad>
    val isAdPlaying: Boolean

    fun schedule(adDescription: AdDescription)

    fun skip()
}
