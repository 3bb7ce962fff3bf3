package com.valsafen.android.internal.cmcd

import com.valsafen.android.internal.player.ContentPlayer

/**
 * One reported player state: what it was, when it began, how long it lasted, why, and what the
 * player measured meanwhile (buffer in ms, throughput in kbps, each as min, max and average).
 */
data class CmcdState(
    val state: String,
    val startTime: Long,
    val duration: Long,
    val reason: String?,
    val error: String?,
    val videoTrackId: String?,
    val audioTrackId: String?,
    val bufferLength: Measurement?,
    val throughput: Measurement?,
) {
    data class Measurement(val min: Double, val max: Double, val avg: Double)
}

/**
 * Collects a state while it lasts. The tracks are those active when the state began.
 */
class StateBuilder(
    val cmcdStateType: StateType,
    private val reason: String? = null,
    private val error: String? = null,
    private val player: ContentPlayer,
) {
    private val startTime = System.currentTimeMillis()

    val videoTrackId: String? = player.videoTracks.firstOrNull()?.activeQuality?.id

    val audioTrackId: String? = player.audioTracks.firstOrNull { it.isEnabled }?.activeQuality?.id

    private val bufferLengths = mutableListOf<Double>()
    private val throughputs = mutableListOf<Double>()

    /**
     * Takes one sample of the buffer ahead and of the bandwidth estimate. A zero estimate means
     * none is known yet and is not sampled.
     */
    fun updateMeasurement() {
        bufferLengths += calculateRemainingBuffer(player).hectoRound()
        val throughput = (player.metrics.currentBandwidthEstimate / 1000).hectoRound()
        if (throughput > 0) {
            throughputs += throughput
        }
    }

    fun build(): CmcdState {
        return CmcdState(
            state = cmcdStateType.value.text,
            startTime = startTime,
            duration = System.currentTimeMillis() - startTime,
            reason = reason,
            error = error,
            videoTrackId = videoTrackId,
            audioTrackId = audioTrackId,
            bufferLength = bufferLengths.toMeasurement(),
            throughput = throughputs.toMeasurement(),
        )
    }

    /**
     * The same state, starting now with no samples.
     */
    fun cloneAndReset(): StateBuilder {
        return StateBuilder(cmcdStateType, reason, error, player)
    }

    private fun List<Double>.toMeasurement(): CmcdState.Measurement? {
        if (isEmpty()) {
            return null
        }
        return CmcdState.Measurement(min(), max(), average())
    }
}
