/*
 * Extends the base player with integration management. Supported integration types go into a
 * priority-sorted list and a by-type map, and each one is also hooked into the lifecycle manager,
 * the ads manager and the content-player registry when it has the matching interface. Routable
 * integrations also form a chain: each one is backed by the next one's content player, the last is
 * backed by the wrapped player, and the first one's player is handed to swapPlayer. A source
 * change resets the player, passes through the ads manager, and only then reaches the base player.
 * Destroying tears down the base player, then removes the integrations one at a time through
 * callbacks, then destroys the ads manager.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.adscontrol.AdsManager
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.baseplayer.BasePlayer
import com.valsafen.android.internal.baseplayer.ContentPlayerRegistry
import com.valsafen.android.internal.integration.RoutableIntegration
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.logging.CollectionSorter
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener

import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class IntegrationPlayer(
    private val contentPlayer: ContentPlayer,
    private val lifecycleManager: LifecycleManager,
    private val ads: AdsManager,
    private val contentPlayerRegistry: ContentPlayerRegistry,
) : BasePlayer(contentPlayer), ContentPlayerErrorDispatcher {

    companion object {
        /**
         * Integrations whose type is missing here are handed to BasePlayer's own add and remove
         * handling and never enter the lists below.
         */
        private val SUPPORTED_INTEGRATIONS: EnumSet<IntegrationType> = EnumSet.of(
            IntegrationType.GOOGLE_IMA,
            IntegrationType.GOOGLE_DAI,
            IntegrationType.ANALYTICS,
            IntegrationType.AWS_MEDIATAILOR,
            IntegrationType.THEO_ADS,
            IntegrationType.MEDIA3,
            IntegrationType.MILLICAST,
            IntegrationType.THEO_LIVE,
        )
    }

    /**
     * Message of the last error sent through dispatchErrorEvent; cleared on each setSource and
     * preferred over the base player's error.
     */
    private var _error: String? = null

    /**
     * Kept sorted by getCompareIntegrationByPriority, with at most one entry per type because
     * addIntegration first removes any integration of the same type.
     */
    val integrations: CopyOnWriteArrayList<Integration> = CopyOnWriteArrayList()
    /**
     * Mirrors integrations by type so getIntegration needs no scan; entries are added and removed
     * alongside the list.
     */
    private val integrationByType: MutableMap<IntegrationType, Integration> = LinkedHashMap()
    /**
     * Priority order doubles as chain order: the entry at index i is backed by the content player
     * of the entry at index i + 1.
     */
    val routableIntegrations: CopyOnWriteArrayList<RoutableIntegration> = CopyOnWriteArrayList()

    init {
        // Registering here routes ads errors through dispatchErrorEvent, so they are recorded in
        // _error.
        ads.errorDispatcher = this
    }

    // <editor-fold desc="source">

    override fun setSource(
        description: SourceDescription?,
        config: ValsaFenConfig,
        callback: ResultCallback<Void?>?
    ) {
        // Cleared before the reset so an error from the previous source is not reported for the
        // new one.
        _error = null
        // The description that ads.setSource hands to its callback, not the original argument, is
        // what reaches super.setSource.
        reset(callback = {
            ads.setSource(description, callback = { description ->
                super.setSource(description, config, callback)
            })
        })
    }

    // </editor-fold>

    // <editor-fold desc="Integration">

    override fun destroy(
        immediately: Boolean,
        callback: ResultCallback<Void?>?
    ) {
        // The chain of callbacks fixes the order: base teardown, then every integration removed,
        // then ads destroyed, and only then the caller is notified.
        super.destroy(
            immediately,
            callback = {
                removeAllIntegrations(
                    callback = {
                        ads.destroy(
                            callback = {
                                callback?.onResult(null)
                            }
                        )
                    }
                )
            }
        )
    }

    override fun addIntegration(integration: Integration) {
        checkState()

        if (!isSupported(integration)) {
            super.addIntegration(integration)
            return
        }

        // Adding a second integration of an existing type replaces the first one, including its
        // chain position and registrations.
        integrations.find { it.type == integration.type }?.let { existingIntegration ->
            this.removeIntegration(existingIntegration)
        }

        val insertIndex = CollectionSorter.binarySearchInsertIndex(
            sortedList = integrations,
            element = integration,
            comparator = getCompareIntegrationByPriority()
        )

        // The list and the map are updated together before any registration, so getIntegration
        // already finds it during the hooks below.
        integrations.add(insertIndex, integration)
        integrationByType[integration.type] = integration

        if (integration is LifeCycleListener) {
            lifecycleManager.addListener(integration)
        }

        if (integration is AdsIntegration) {
            ads.addIntegration(integration)
        }

        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.register(integration)
        }

        if (integration is RoutableIntegration) {
            addRoutableIntegration(integration)
        }
    }

    fun addRoutableIntegration(integration: RoutableIntegration) {
        val insertIndex = CollectionSorter.binarySearchInsertIndex(
            sortedList = routableIntegrations,
            element = integration,
            comparator = getCompareIntegrationByPriority()
        )
        // Neighbours are read before the insert shifts indices. Example: inserting C into chain
        // [A, B] at index 1 gives previous A and next B. C is then backed by B's player and A by
        // C's player. At index 0 there is no previous entry, so C's player goes to swapPlayer
        // instead.
        val previousIntegration = routableIntegrations.getOrNull(insertIndex - 1)
        val nextIntegration = routableIntegrations.getOrNull(insertIndex)

        routableIntegrations.add(insertIndex, integration)

        integration.setBackingPlayer(nextIntegration?.contentPlayer ?: contentPlayer)

        if (previousIntegration != null) {
            previousIntegration.setBackingPlayer(integration.contentPlayer)
        } else {
            swapPlayer(integration.contentPlayer)
        }

        // setup runs only after the chain is rewired around the new integration.
        integration.setup()
    }

    override fun removeIntegration(integration: Integration) {
        checkState()
        // Completion is not awaited here, so a routable integration may still be finishing its
        // destroy when this returns.
        removeIntegrationInternal(integration, onComplete = {})
    }

    internal fun removeAllIntegrations(callback: () -> Unit = {}) {
        removeIntegrationsSequentially(ArrayDeque(integrations), callback)
    }

    private fun removeIntegrationInternal(integration: Integration, onComplete: () -> Unit) {
        if (!isSupported(integration)) {
            super.removeIntegration(integration)
            onComplete()
            return
        }

        // An integration that is not in the list finishes at once and leaves the registries
        // untouched.
        if (!integrations.remove(integration)) {
            onComplete()
            return
        }

        integrationByType.remove(integration.type)
        if (integration is LifeCycleListener) {
            lifecycleManager.removeListener(integration)
        }
        if (integration is AdsIntegration) {
            ads.removeIntegration(integration)
        }
        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.unregister(integration)
        }

        if (integration is RoutableIntegration) {
            // Completion is deferred until the routable integration's destroy calls back.
            removeRoutableIntegration(integration, onComplete)
        } else {
            onComplete()
        }
    }

    fun removeRoutableIntegration(integration: RoutableIntegration, callback: () -> Unit) {
        val indexOf = routableIntegrations.indexOf(integration)
        val previousIntegration = routableIntegrations.getOrNull(indexOf - 1)
        val nextIntegration = routableIntegrations.getOrNull(indexOf + 1)
        // Example: removing C from [A, C, B] gives B's player as oldUpstream, which A is rebacked
        // to. Removing the last entry falls back to the wrapped contentPlayer.
        val oldUpstream = nextIntegration?.contentPlayer ?: contentPlayer

        routableIntegrations.removeAt(indexOf)

        // Once the player is destroyed, the chain is no longer rewired.
        if (isDestroyed) {
            integration.destroy(true) {
                callback()
            }
            return
        }

        // Without a previous entry the removed integration was first, so the upstream player is
        // swapped in directly.
        if (previousIntegration != null) {
            previousIntegration.setBackingPlayer(oldUpstream)
        } else {
            swapPlayer(oldUpstream)
        }

        integration.destroy(true) {
            callback()
        }
    }

    fun isSupported(integration: Integration): Boolean {
        return SUPPORTED_INTEGRATIONS.contains(integration.type)
    }

    override fun dispatchErrorEvent(event: ErrorEvent) {
        // Stored so getError reports it until the next setSource.
        _error = event.errorObject.message
        dispatchEvent(event)
    }

    fun onTeardown() {}

    override fun getError(): String? {
        return _error ?: super.getError()
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        // Integrations added here take precedence over any of the same type known to the base
        // player.
        return integrationByType[integrationType] ?: super.getIntegration(integrationType)
    }

    // </editor-fold>

    // <editor-fold desc="Private">
    private fun removeIntegrationsSequentially(
        queue: ArrayDeque<Integration>,
        callback: () -> Unit
    ) {
        // Each removal starts only from the previous one's completion callback. The queue is a
        // copy taken when removal began, so removing from integrations does not disturb it.
        val integration = queue.removeFirstOrNull()
        if (integration == null) {
            callback()
            return
        }

        removeIntegrationInternal(integration, onComplete = {
            removeIntegrationsSequentially(queue, callback)
        })
    }

    // </editor-fold>
}
