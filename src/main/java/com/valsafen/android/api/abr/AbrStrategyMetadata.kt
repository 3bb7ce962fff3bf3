package com.valsafen.android.api.abr

/**
 * Extra input of an ABR strategy.
 *
 * @property bitrate The bitrate, in bits per second, to start from.
 */
class AbrStrategyMetadata private constructor(val bitrate: Long?) {
    class Builder {
        private var bitrate: Long? = null

        fun setBitrate(bitrate: Long?) = apply { this.bitrate = bitrate }

        fun build() = AbrStrategyMetadata(bitrate)
    }
}
