package com.valsafen.android.internal.baseplayer

import android.content.Context
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.event.player.theolive.TheoLiveEvent
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.y.EventDispatcherImpl

/**
 * The THEOlive integration every player carries. It dispatches the THEOlive events of the player;
 * THEOlive channels themselves are not played by this build, so it claims no source.
 */
class TheoLiveIntegration(
    @Suppress("UNUSED_PARAMETER") player: PlayerImpl,
    @Suppress("UNUSED_PARAMETER") network: HttpNetwork,
    @Suppress("UNUSED_PARAMETER") lifecycleManager: LifecycleManager,
    @Suppress("UNUSED_PARAMETER") context: Context,
) : EventDispatcherImpl<TheoLiveEvent<*>>(), Integration {

    override fun getType(): IntegrationType = IntegrationType.THEO_LIVE
}
