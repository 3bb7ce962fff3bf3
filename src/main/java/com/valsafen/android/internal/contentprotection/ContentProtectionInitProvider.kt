package com.valsafen.android.internal.contentprotection

import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.player.drm.NativeContentProtectionIntegrationBuilder

/**
 * Holds the content-protection integrations the app registered, per integration id and key
 * system, and builds them for the DRM configurations that name them.
 */
class ContentProtectionInitProvider {

    private val factories = LinkedHashMap<Pair<String, KeySystemId>, ContentProtectionIntegrationFactory>()

    @Synchronized
    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystemId: KeySystemId,
        factory: ContentProtectionIntegrationFactory,
    ) {
        factories[integrationId to keySystemId] = factory
    }

    /**
     * Null when the configuration names no integration, or one that was not registered for this
     * key system.
     */
    @Synchronized
    fun createIntegration(configuration: DRMConfiguration, keySystemId: KeySystemId): ContentProtectionIntegration? {
        val integrationId = configuration.integration ?: return null
        return factories[integrationId to keySystemId]?.build(configuration)
    }

    /**
     * Hands the registered factories to the script runtime's bridge, which builds integrations by
     * id on its own.
     */
    @Synchronized
    fun initBridge() {
        for ((key, factory) in factories) {
            NativeContentProtectionIntegrationBuilder.instance.add(key.first, factory)
        }
    }
}
