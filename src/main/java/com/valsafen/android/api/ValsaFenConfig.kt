package com.valsafen.android.api

import com.valsafen.android.api.player.NetworkConfiguration
import com.valsafen.android.internal.config.IntegrationConfigurable

/**
 * The configuration a [ValsaFenView] and its player are created with. Built with [Builder].
 *
 * @property license The player licence.
 * @property licenseUrl Where the player licence is loaded from when [license] is not given.
 * @property networkConfiguration Retry settings for media requests.
 * @property isTunnelingEnabled Whether tunnelled video playback is requested.
 */
class ValsaFenConfig private constructor(
    val license: String?,
    val licenseUrl: String?,
    val networkConfiguration: NetworkConfiguration?,
    val isTunnelingEnabled: Boolean,
    private val integrationConfigurations: Map<IntegrationType, Any>,
) : IntegrationConfigurable {

    override fun getIntegrationConfiguration(integrationType: IntegrationType): Any? =
        integrationConfigurations[integrationType]

    class Builder {
        private var license: String? = null
        private var licenseUrl: String? = null
        private var networkConfiguration: NetworkConfiguration? = null
        private var tunnelingEnabled: Boolean = false
        private val integrationConfigurations = LinkedHashMap<IntegrationType, Any>()

        fun license(license: String?) = apply { this.license = license }

        fun licenseUrl(licenseUrl: String?) = apply { this.licenseUrl = licenseUrl }

        fun networkConfiguration(networkConfiguration: NetworkConfiguration?) =
            apply { this.networkConfiguration = networkConfiguration }

        fun tunnelingEnabled(tunnelingEnabled: Boolean) = apply { this.tunnelingEnabled = tunnelingEnabled }

        /**
         * Stores the configuration of one integration type, replacing an earlier one.
         */
        fun integrationConfiguration(integrationType: IntegrationType, configuration: Any) =
            apply { integrationConfigurations[integrationType] = configuration }

        fun build() = ValsaFenConfig(
            license, licenseUrl, networkConfiguration, tunnelingEnabled, LinkedHashMap(integrationConfigurations)
        )
    }
}
