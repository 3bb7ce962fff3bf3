package com.valsafen.android.internal.abr

import com.valsafen.android.internal.media.Media3Player

/**
 * Closes a track selection change that was opened by raising the player's pending counter:
 * the counter moves by [delta], and [target] rebuilds its selection unless another change is
 * still open.
 */
internal fun finishTrackSelectionMutation(player: Media3Player, delta: Int, target: Media3Player) {
    player.pendingTrackSelectionMutations += delta
    target.updateTrackSelection()
}
