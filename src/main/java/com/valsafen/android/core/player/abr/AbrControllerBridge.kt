package com.valsafen.android.core.player.abr

/**
 * The ABR controller of a player engine, seen from the ABR API.
 */
interface AbrControllerBridge {
    enum class StrategyType {
        PERFORMANCE,
        QUALITY,
        BANDWIDTH,
    }

    /**
     * The bitrate playback starts from, or null when the controller picks it.
     */
    fun getInitialBitrate(): Long?

    fun getStrategyType(): StrategyType

    fun getTargetBuffer(): Int

    fun setTargetBuffer(targetBuffer: Int)

    fun setAbrStrategy(type: StrategyType, bitrate: Long?)
}
