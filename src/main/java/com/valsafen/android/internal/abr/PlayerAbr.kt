/*
 * Wraps another Abr so that changes reach the Media3 player. Reads are delegated unchanged, a
 * strategy change is counted as a pending track selection mutation, and a target buffer change
 * triggers a preload update.
 */
package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.abr.AbrStrategyConfiguration
import com.valsafen.android.internal.media.Media3Player

internal class PlayerAbr(
    private val player: Media3Player,
    private val abr: Abr,
) : Abr by abr {

    override fun setAbrStrategy(abrStrategyConfiguration: AbrStrategyConfiguration) {
        try {
            player.pendingTrackSelectionMutations++
            abr.abrStrategy = abrStrategyConfiguration
        } finally {
            // Runs in finally, so every increment above is followed by this call even if the
            // assignment throws.
            finishTrackSelectionMutation(player, -1, player)
        }
    }

    override fun setTargetBuffer(targetBuffer: Int) {
        abr.targetBuffer = targetBuffer
        player.updatePreload()
    }

}
