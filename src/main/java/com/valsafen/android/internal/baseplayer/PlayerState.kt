/*
 * Immutable snapshot of the playback values a ContentPlayer exposes through its getters: time,
 * duration, flags, ready state, video size and volume. As a data class, snapshots with equal
 * fields compare equal.
 */
package com.valsafen.android.internal.baseplayer

import com.valsafen.android.api.player.ReadyState

data class PlayerState(
    val currentTime: Double,
    val duration: Double,
    val isEnded: Boolean,
    val error: String?,
    val isMuted: Boolean,
    val isPaused: Boolean,
    val playbackRate: Double,
    val readyState: ReadyState,
    val isSeeking: Boolean,
    val videoWidth: Int,
    val videoHeight: Int,
    val volume: Double
) {
    /**
     * Lists all twelve fields in declaration order.
     */
    override fun toString(): String {
        return "PlayerState(currentTime=$currentTime, duration=$duration, isEnded=$isEnded, " +
                "error=$error, isMuted=$isMuted, isPaused=$isPaused, playbackRate=$playbackRate, " +
                "readyState=$readyState, isSeeking=$isSeeking, videoWidth=$videoWidth, " +
                "videoHeight=$videoHeight, volume=$volume)"
    }
}
