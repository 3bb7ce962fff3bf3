@file:JvmName("CastConfigurationKt")

package com.valsafen.android.api.cast

import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.internal.config.IntegrationConfigurable

/**
 * Configure Chromecast integration settings.
 *
 * @param castConfiguration The cast configuration to use.
 */
public fun ValsaFenConfig.Builder.castConfiguration(
    castConfiguration: CastConfiguration
): ValsaFenConfig.Builder {
    // Stored under IntegrationType.CAST, the key the castConfiguration getter reads; that getter
    // gives null if nothing is stored or the value is not a CastConfiguration.
    integrationConfiguration(IntegrationType.CAST, castConfiguration)
    return this
}

/**
 * Returns the [CastConfiguration] instance associated with this [ValsaFenConfig].
 */
public val ValsaFenConfig.castConfiguration: CastConfiguration? get() =
    (this as IntegrationConfigurable).getIntegrationConfiguration(IntegrationType.CAST) as? CastConfiguration
