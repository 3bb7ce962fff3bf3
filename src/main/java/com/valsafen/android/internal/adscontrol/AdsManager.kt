package com.valsafen.android.internal.adscontrol

import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.Omid
import com.valsafen.android.api.ads.ServerSideAdIntegrationFactory
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.adevents.AdErrorEventImpl
import com.valsafen.android.internal.y.EventDispatcherImpl
import com.valsafen.android.internal.logging.MainThreadHelper
import com.valsafen.android.internal.omid.OmidImpl
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.ssai.SsaiController
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AdsManager : EventDispatcherImpl<AdEvent<*>>(), Ads {

    private val omidImpl = OmidImpl()
    private val adsIntegrations: MutableList<AdsIntegration> = ArrayList()
    private val adIntegrationByType: MutableMap<IntegrationType, AdsIntegration> = LinkedHashMap()
    internal val ssaiControllers =
        ArrayList<SsaiController>() // keep track of all the SSAI controllers

    private val scope = CoroutineScope(Dispatchers.Main)

    lateinit var errorDispatcher: ContentPlayerErrorDispatcher

    override fun getOmid(): Omid {
        return omidImpl
    }

    fun <T> launchCoroutine(callback: ResultCallback<T>, block: suspend CoroutineScope.() -> T) {
        scope.launch {
            val t: T = block()
            withContext(Dispatchers.Main) {
                callback.onResult(t)
            }
        }
    }

    /**
     * Adds a client-side [AdsIntegration].
     * @param integration The client-side ad integration.
     */
    fun addIntegration(integration: AdsIntegration) {
        adsIntegrations.add(integration)
        adIntegrationByType[integration.type] = integration
    }

    /**
     * Resets and destroys all ads integrations.
     * @param callback The result callback.
     */
    fun destroy(callback: ResultCallback<Unit>) {
        launchCoroutine(callback) {
            // Reset SSAI
            ssaiControllers.toList().forEach {
                it.destroy()
            }

            // Reset CSAI
            removeAllEventListeners()
            adsIntegrations.clear()

            ssaiControllers.clear()

            scope.cancel()
        }
    }

    /**
     * If an [AdBreak] is currently playing back, this function will return the ad break that is
     * currently playing back.
     *
     * @return The currently playing back ad break.
     */
    override fun getCurrentAdBreak(): AdBreak? {
        ssaiControllers.forEach {
            it.currentAdBreak?.let { adBreak ->
                return adBreak
            }
        }

        adsIntegrations.forEach {
            it.currentAdBreak?.let { adBreak ->
                return adBreak
            }
        }
        return null
    }

    /**
     * @return An array containing the currently playing back ads. This array is usually empty, or
     * contains one element, except for an overlapping ad break, in which case this array can
     * contain multiple elements.
     */
    override fun getCurrentAds(): List<Ad> {
        val result = mutableListOf<Ad>()
        ssaiControllers.forEach {
            result.addAll(it.currentAds)
        }

        if (result.isEmpty()) {
            adsIntegrations.forEach {
                result.addAll(it.currentAds)
            }
        }
        return result
    }

    fun getIntegration(integrationType: IntegrationType): AdsIntegration? {
        return adIntegrationByType[integrationType]
    }

    /**
     * @return An array containing the scheduled (not yet played back) ads
     */
    override fun getScheduledAds(): List<Ad> {
        val result: MutableList<Ad> = ArrayList()
        for (ssaiController in ssaiControllers) {
            result.addAll(ssaiController.scheduledAds)
        }

        val adsResult: MutableList<Ad> = ArrayList()

        adsIntegrations.forEach {
            adsResult.addAll(it.scheduledAds)
        }

        return result + adsResult
    }

    /**
     * @return True if an ad is currently being played back; false otherwise.
     */
    override fun isPlaying(): Boolean {
        ssaiControllers.forEach {
            if (it.isAdPlaying) {
                return true
            }
        }

        adsIntegrations.forEach {
            if (it.isAdPlaying) {
                return true
            }
        }

        return false
    }

    /**
     * Register a server-side ad integration with the player.
     * Failures are reported as an ad error event.
     */
    override fun registerServerSideIntegration(
        integrationId: String,
        integrationFactory: ServerSideAdIntegrationFactory
    ) {
        try {
            val controller = SsaiController(integrationId)
            controller.setHandler(
                integrationFactory.build(controller)
            )
            controller.errorDispatcher = errorDispatcher
            ssaiControllers.add(controller)

            controller.addAllEventListener {
                dispatchEvent(it)
            }
        } catch (e: Throwable) {
            dispatchEvent(
                AdErrorEventImpl(
                    Date(),
                    null,
                    "Failed to register server-side ad integration \"$integrationId\": ${e.message}",
                )
            )
        }
    }

    /**
     * Removes a client-side [AdsIntegration].
     *
     * @param integration The client-side ad integration.
     */
    fun removeIntegration(integration: AdsIntegration) {
        if (adsIntegrations.remove(integration)) {
            adIntegrationByType.remove(integration.type)
        }
    }

    /**
     *  Resets all server-side ads integrations.
     *
     * @param callback The result callback.
     */
    fun reset(callback: ResultCallback<Unit>) {
        if (ssaiControllers.isEmpty()) {
            callback.onResult(null)
        } else {
            launchCoroutine(callback) {
                ssaiControllers.forEach {
                    it.resetSource()
                }
            }
        }
    }

    override fun schedule(adDescription: AdDescription) {
        MainThreadHelper.assertMainThread()

        adsIntegrations.forEach {
            it.schedule(adDescription)
        }
    }

    /**
     * Sets the source description on all server side ads integrations.
     *
     * @param sourceDescription The source description.
     * @param callback The result callback.
     */
    fun setSource(sourceDescription: SourceDescription?, callback: ResultCallback<SourceDescription?>) {
        if (sourceDescription == null) {
            reset { callback.onResult(null) }
        } else {
            val size = ssaiControllers.size
            if (size == 0) {
                callback.onResult(sourceDescription)
            } else {
                launchCoroutine(callback) {
                    var result: SourceDescription? = sourceDescription
                    ssaiControllers.forEach {
                        result = it.setSource(sourceDescription)
                        if (result == null) return@launchCoroutine null
                    }
                    result
                }
            }
        }
    }

    /**
     * Skips the currently playing back ads in all
     * server-side ads integration or client side ads integration.
     */
    override fun skip() {
        MainThreadHelper.assertMainThread()

        ssaiControllers.forEach {
            it.skip()
        }
        adsIntegrations.forEach {
            it.skip()
        }
    }
}
