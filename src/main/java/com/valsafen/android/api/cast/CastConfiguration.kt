package com.valsafen.android.api.cast

import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig

/**
 * Chromecast integration settings that can be provided to the [ValsaFenConfig].
 */
public data class CastConfiguration(
    /**
     * Configure whether CastApi has to be used to establish  communication or not.
     */
    public val castStrategy: CastStrategy
) {

    /**
     * Helper for building new [CastConfiguration] objects.
     */
    public class Builder() {
        /**
         * MANUAL applies whenever no strategy is set, so build() on a fresh builder never yields
         * DISABLED.
         */
        private var castStrategy: CastStrategy = CastStrategy.MANUAL

        /**
         * Builds and returns a new [CastConfiguration] instance.
         *
         * @return A new [CastConfiguration] instance.
         */
        public fun build(): CastConfiguration {
            return CastConfiguration(castStrategy)
        }

        /**
         * Configure whether CastApi has to be used to establish  communication or not.
         * Defaults to [CastStrategy.MANUAL].
         *
         * @param strategy The cast strategy to configure.
         * @return `this` Builder object for method chaining.
         *
         * @see [CastConfiguration.castStrategy].
         */
        public fun castStrategy(strategy: CastStrategy): Builder {
            // Each call overwrites the previous value, so the last strategy set before build()
            // wins.
            this.castStrategy = strategy
            return this
        }

    }

}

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
    getIntegrationConfiguration(IntegrationType.CAST) as? CastConfiguration
