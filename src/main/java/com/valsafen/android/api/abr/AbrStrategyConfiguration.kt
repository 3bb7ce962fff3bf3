package com.valsafen.android.api.abr

/**
 * The ABR strategy of a player: its [type] and optional [metadata]. Defaults to BANDWIDTH.
 */
class AbrStrategyConfiguration private constructor(
    val type: AbrStrategyType,
    val metadata: AbrStrategyMetadata?,
) {
    class Builder {
        private var type: AbrStrategyType = AbrStrategyType.BANDWIDTH
        private var metadata: AbrStrategyMetadata? = null

        fun setType(type: AbrStrategyType) = apply { this.type = type }

        fun setMetadata(metadata: AbrStrategyMetadata?) = apply { this.metadata = metadata }

        fun build() = AbrStrategyConfiguration(type, metadata)
    }
}
