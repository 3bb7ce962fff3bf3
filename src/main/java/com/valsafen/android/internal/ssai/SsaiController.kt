package com.valsafen.android.internal.ssai

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.ServerSideAdIntegrationController
import com.valsafen.android.api.ads.ServerSideAdIntegrationHandler
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.logging.UnsupportedException
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.y.EventDispatcherImpl

/**
 * The ads manager's side of one server-side ad integration: it passes sources and commands to the
 * integration's handler and keeps the ads the integration reports.
 */
class SsaiController(override val integration: String) : EventDispatcherImpl<AdEvent<*>>(), ServerSideAdIntegrationController {

    private var handler: ServerSideAdIntegrationHandler? = null

    var errorDispatcher: ContentPlayerErrorDispatcher? = null

    val currentAdBreak: AdBreak? = null
    val currentAds: List<Ad> = emptyList()
    val scheduledAds: List<Ad> = emptyList()

    val isAdPlaying: Boolean
        get() = currentAds.isNotEmpty()

    fun setHandler(handler: ServerSideAdIntegrationHandler) {
        this.handler = handler
    }

    /**
     * The source the handler makes of [source]; without a handler, the source itself.
     */
    suspend fun setSource(source: SourceDescription): SourceDescription? =
        handler?.setSource(source) ?: source

    /**
     * A handler that does not support resetting has nothing to reset.
     */
    suspend fun resetSource() {
        try {
            handler?.resetSource()
        } catch (e: UnsupportedException) {
            // nothing to reset
        }
    }

    fun skip() {
        val handler = handler ?: return
        currentAds.forEach {
            try {
                handler.skipAd(it)
            } catch (e: UnsupportedException) {
                // the integration cannot skip
            }
        }
    }

    suspend fun destroy() {
        try {
            handler?.destroy()
        } catch (e: UnsupportedException) {
            // nothing to destroy
        }
        handler = null
        removeAllEventListeners()
    }
}
