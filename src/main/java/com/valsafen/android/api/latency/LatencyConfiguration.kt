/*
 * Holds the offsets and playback-rate bounds that control low-latency playback. Offsets left unset
 * are derived from targetOffset: the minimum is 0.66 times it, the maximum 1.5 times and the
 * force-seek offset 3 times. Rates default to 0.92 and 1.08. The Builder fills the same defaults,
 * and buildUpon copies an existing instance back into a Builder.
 */
package com.valsafen.android.api.latency

/**
 * The latency configuration provides all configurations to control the low latency feature.
 *
 */
public data class LatencyConfiguration(
    public val targetOffset: Double,
    public val minimumOffset: Double = targetOffset * 0.66,
    public val maximumOffset: Double = targetOffset * 1.5,
    public val forceSeekOffset: Double = targetOffset * 3.0,
    public val minimumPlaybackRate: Double = 0.92,
    public val maximumPlaybackRate: Double = 1.08
) {

    /**
     * Runs for direct construction and for Builder.build alike. For example, targetOffset 2.0 with
     * defaults gives offsets 1.32, 3.0 and 6.0, all of which pass. Zero is accepted.
     */
    init {
        require(targetOffset >= 0) { "targetOffset must be positive" }
        require(minimumOffset >= 0) { "minimumOffset must be positive" }
        require(maximumOffset >= 0) { "maximumOffset must be positive" }
        require(forceSeekOffset >= 0) { "forceSeekOffset must be positive" }
        require(minimumPlaybackRate >= 0) { "minimumPlaybackRate must be positive" }
        require(maximumPlaybackRate >= 0) { "maximumPlaybackRate must be positive" }
    }

    public class Builder {

        private var targetOffset = 0.0
        /**
         * Null means derived at build time, so a later setTargetOffset still scales this value.
         */
        private var minimumOffset: Double? = null

        private var maximumOffset: Double? = null

        private var forceSeekOffset: Double? = null
        /**
         * The rates are not nullable, so they always hold concrete values and never scale with
         * targetOffset.
         */
        private var minimumPlaybackRate = 0.92
        private var maximumPlaybackRate = 1.08

        public fun setTargetOffset(targetOffset: Double): Builder {
            this.targetOffset = targetOffset
            return this
        }

        public fun setMinimumOffset(minimumOffset: Double): Builder {
            this.minimumOffset = minimumOffset
            return this
        }

        public fun setMaximumOffset(maximumOffset: Double): Builder {
            this.maximumOffset = maximumOffset
            return this
        }

        public fun setForceSeekOffset(forceSeekOffset: Double): Builder {
            this.forceSeekOffset = forceSeekOffset
            return this
        }

        public fun setMinimumPlaybackRate(minimumPlaybackRate: Double): Builder {
            this.minimumPlaybackRate = minimumPlaybackRate
            return this
        }

        public fun setMaximumPlaybackRate(maximumPlaybackRate: Double): Builder {
            this.maximumPlaybackRate = maximumPlaybackRate
            return this
        }

        /**
         * With only setTargetOffset(4.0), this gives min 2.64, max 6.0 and force-seek 12.0. With
         * no setter called, targetOffset 0.0 makes every offset 0.0.
         */
        public fun build(
        ): LatencyConfiguration {
            return LatencyConfiguration(
                targetOffset = targetOffset,
                minimumOffset = minimumOffset ?: (targetOffset * 0.66),
                maximumOffset = maximumOffset ?: (targetOffset * 1.5),
                forceSeekOffset = forceSeekOffset ?: (targetOffset * 3.0),
                minimumPlaybackRate = minimumPlaybackRate,
                maximumPlaybackRate = maximumPlaybackRate
            )
        }
    }

    /**
     * Every offset is set explicitly, so derived values become fixed: changing targetOffset on the
     * returned builder does not rescale the copied offsets. Call order here is irrelevant because
     * the setters only assign.
     */
    public fun buildUpon(): Builder = Builder().apply {
        setMinimumOffset(this@LatencyConfiguration.minimumOffset)
        setMaximumOffset(this@LatencyConfiguration.maximumOffset)
        setTargetOffset(this@LatencyConfiguration.targetOffset)
        setForceSeekOffset(this@LatencyConfiguration.forceSeekOffset)
        setMinimumPlaybackRate(this@LatencyConfiguration.minimumPlaybackRate)
        setMaximumPlaybackRate(this@LatencyConfiguration.maximumPlaybackRate)
    }
}
