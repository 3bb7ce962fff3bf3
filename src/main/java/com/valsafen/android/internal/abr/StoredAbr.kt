/*
 * Keeps ABR settings in memory with no player attached, so each getter returns what the matching
 * setter last stored. The defaults are a target buffer of 20 and a configuration from an empty
 * builder.
 */
package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.abr.AbrStrategyConfiguration

internal class StoredAbr @JvmOverloads constructor(
    private var targetBuffer: Int = 20,
    private var abrStrategy: AbrStrategyConfiguration = AbrStrategyConfiguration.Builder().build(),
) : Abr {

    override fun getAbrStrategy(): AbrStrategyConfiguration {
        return abrStrategy
    }

    override fun getTargetBuffer(): Int {
        return targetBuffer
    }

    override fun setAbrStrategy(abrStrategyConfiguration: AbrStrategyConfiguration) {
        abrStrategy = abrStrategyConfiguration
    }

    override fun setTargetBuffer(targetBuffer: Int) {
        this.targetBuffer = targetBuffer
    }

}
