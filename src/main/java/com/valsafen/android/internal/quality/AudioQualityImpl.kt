/*
 * Adds a sampling rate range to a quality and reports a single rate, which is the midpoint of that
 * range. Changes to the range and to the base fields go through update, which ends with an UPDATE
 * event.
 */
package com.valsafen.android.internal.quality

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

internal class AudioQualityImpl(
    id: String,
    uid: Int,
    name: String?,
    bandwidth: Long,
    codecs: String?,
    minAudioSamplingRate: Long,
    maxAudioSamplingRate: Long
) : AbstractQuality(id, uid, name, bandwidth, codecs), AudioQuality {

    private var minAudioSamplingRate: Long = minAudioSamplingRate

    private var maxAudioSamplingRate: Long = maxAudioSamplingRate

    override fun getAudioSamplingRate(): Long {
        // The midpoint is truncated toward zero, so min 44100 and max 48001 give 92101 × 0.5 =
        // 46050.5, which becomes 46050.
        return ((minAudioSamplingRate + maxAudioSamplingRate) * 0.5).toLong()
    }

    /**
     * Unlike the video update, this has no equality check, so every call dispatches an event.
     */
    fun update(
        id: String = this.id,
        name: String? = this.name,
        bandwidth: Long = this.bandwidth,
        codecs: String? = this.codecs,
        minAudioSamplingRate: Long = this.minAudioSamplingRate,
        maxAudioSamplingRate: Long = this.maxAudioSamplingRate
    ) {
        // The rates are stored before applyUpdate dispatches, so listeners see the new range.
        this.minAudioSamplingRate = minAudioSamplingRate
        this.maxAudioSamplingRate = maxAudioSamplingRate
        applyUpdate(id, name, bandwidth, codecs)
    }
}
