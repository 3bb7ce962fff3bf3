/*
 * Forwards each Abr call to whichever Abr is current, so callers can hold one object while the
 * backing implementation is swapped. When the context changes, the new one receives the old one
 * through copyFrom before it becomes current.
 */
package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.abr.AbrStrategyConfiguration

internal class SwitchableAbr(context: Abr) : Abr {

    private var currentContext: Abr = context

    override fun getAbrStrategy(): AbrStrategyConfiguration {
        return currentContext.abrStrategy
    }

    fun getCurrentContext(): Abr {
        return currentContext
    }

    override fun getTargetBuffer(): Int {
        return currentContext.targetBuffer
    }

    override fun setAbrStrategy(abrStrategyConfiguration: AbrStrategyConfiguration) {
        currentContext.abrStrategy = abrStrategyConfiguration
    }

    fun setCurrentContext(newContext: Abr) {
        val oldContext = currentContext
        // Identity check: passing the current instance again skips copyFrom, so a context is never
        // copied onto itself.
        if (newContext !== oldContext) {
            newContext.copyFrom(oldContext)
            currentContext = newContext
        }
    }

    override fun setTargetBuffer(targetBuffer: Int) {
        currentContext.targetBuffer = targetBuffer
    }

}
