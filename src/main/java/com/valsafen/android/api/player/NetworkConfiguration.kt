package com.valsafen.android.api.player

/**
 * Retry and back-off settings for media and manifest requests.
 *
 * @property maxRetries Retries per request; null keeps the player's default.
 * @property minimumBackOff First retry delay in milliseconds, doubled per further retry.
 * @property maximumBackOff Upper bound of the retry delay in milliseconds.
 * @property useHttpEngine Whether requests may go through the platform HTTP engine.
 */
class NetworkConfiguration private constructor(
    val maxRetries: Int?,
    val minimumBackOff: Long,
    val maximumBackOff: Long,
    val useHttpEngine: Boolean,
) {
    class Builder {
        private var maxRetries: Int? = null
        private var minimumBackOff: Long = 200
        private var maximumBackOff: Long = 30_000
        private var useHttpEngine: Boolean = false

        fun maxRetries(maxRetries: Int?) = apply { this.maxRetries = maxRetries }

        fun minimumBackOff(minimumBackOff: Long) = apply { this.minimumBackOff = minimumBackOff }

        fun maximumBackOff(maximumBackOff: Long) = apply { this.maximumBackOff = maximumBackOff }

        fun useHttpEngine(useHttpEngine: Boolean) = apply { this.useHttpEngine = useHttpEngine }

        fun build() = NetworkConfiguration(maxRetries, minimumBackOff, maximumBackOff, useHttpEngine)
    }
}
