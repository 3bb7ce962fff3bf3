/*
 * Adapts an AbrControllerBridge to the public Abr interface: reads ask the controller and wrap its
 * values in API configuration objects, and writes turn API values back into bridge values. QUALITY
 * and PERFORMANCE map one-to-one in both directions, and every other strategy type on either side
 * becomes BANDWIDTH. Bitrate travels as optional metadata: a configuration gets metadata only when
 * the controller reports an initial bitrate, and a configuration without metadata sends a null
 * bitrate to the controller.
 */
package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.abr.AbrStrategyConfiguration
import com.valsafen.android.api.abr.AbrStrategyMetadata
import com.valsafen.android.api.abr.AbrStrategyType
import com.valsafen.android.core.player.abr.AbrControllerBridge
import com.valsafen.android.core.player.abr.AbrControllerBridge.StrategyType

internal class BridgedAbr(
    private val abrController: AbrControllerBridge
) : Abr {

    /**
     * Returns null when the controller has no initial bitrate, so getAbrStrategy leaves metadata
     * unset instead of attaching metadata with no bitrate.
     */
    fun initialMetadata(): AbrStrategyMetadata? {
        val bitrate = abrController.getInitialBitrate()
        return if (bitrate != null) {
            AbrStrategyMetadata.Builder()
                .setBitrate(bitrate)
                .build()
        } else null
    }

    fun toApiStrategyType(type: StrategyType): AbrStrategyType {
        return when (type) {
            StrategyType.QUALITY -> AbrStrategyType.QUALITY
            StrategyType.PERFORMANCE -> AbrStrategyType.PERFORMANCE
            else -> AbrStrategyType.BANDWIDTH
        }
    }

    fun toBridgeStrategyType(type: AbrStrategyType): StrategyType {
        return when (type) {
            AbrStrategyType.QUALITY -> StrategyType.QUALITY
            AbrStrategyType.PERFORMANCE -> StrategyType.PERFORMANCE
            else -> StrategyType.BANDWIDTH
        }
    }

    override fun getAbrStrategy(): AbrStrategyConfiguration {
        return AbrStrategyConfiguration.Builder().apply {
            setType(toApiStrategyType(abrController.getStrategyType()))
            initialMetadata()?.let { setMetadata(it) }
        }.build()
    }

    override fun getTargetBuffer(): Int {
        return abrController.getTargetBuffer()
    }

    override fun setAbrStrategy(abrStrategyConfiguration: AbrStrategyConfiguration) {
        this.abrController.setAbrStrategy(
            toBridgeStrategyType(abrStrategyConfiguration.type),
            abrStrategyConfiguration.metadata?.bitrate,
        )
    }

    override fun setTargetBuffer(targetBuffer: Int) {
        abrController.setTargetBuffer(targetBuffer)
    }

}
