package com.valsafen.android.internal.latency

import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LivePlaybackSpeedControl
import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.latency.LatencyManager
import com.valsafen.android.api.source.SourceType

/**
 * The latency target HESP sources get when they bring none of their own.
 */
val DEFAULT_HESP_LATENCY_CONFIGURATION: LatencyConfiguration = LatencyConfiguration.Builder()
    .setTargetOffset(1.0)
    .build()

/**
 * Keeps a live stream near its target latency. The playback rate is steered by media3's speed
 * control within the offsets and rates of the media item's live configuration; a stream that falls
 * further behind than the configured force-seek offset is brought back by a seek to the live edge.
 */
@UnstableApi
internal class LatencyManagerImpl : LivePlaybackSpeedControl, LatencyManager {

    private val speedControl = DefaultLivePlaybackSpeedControl.Builder().build()

    /**
     * Set once the player is built; the seek needs it.
     */
    var player: ExoPlayer? = null

    /**
     * Called after each seek to the live edge this manager makes, before playback carries on.
     */
    var onRecoverySeek: (() -> Unit)? = null

    override var currentLatencyConfiguration: LatencyConfiguration? = null
        private set

    /**
     * Seconds behind the live edge at the last adjustment, or null before any live playback.
     */
    override var currentLatency: Double? = null
        private set

    private var sourceType: SourceType? = null

    /**
     * Speed adjustments keep coming while a seek waits on the application thread; only one seek
     * is posted at a time.
     */
    @Volatile
    private var seekPending = false

    fun setLatencyConfiguration(sourceType: SourceType, configuration: LatencyConfiguration?) {
        this.sourceType = sourceType
        currentLatencyConfiguration = configuration
        currentLatency = null
    }

    override fun setLiveConfiguration(liveConfiguration: MediaItem.LiveConfiguration) {
        speedControl.setLiveConfiguration(liveConfiguration)
    }

    override fun setTargetLiveOffsetOverrideUs(liveOffsetUs: Long) {
        speedControl.setTargetLiveOffsetOverrideUs(liveOffsetUs)
    }

    override fun notifyRebuffer() {
        speedControl.notifyRebuffer()
    }

    /**
     * A latency above the force-seek offset seeks to the live edge instead of speeding up, for
     * example 4 s behind with a force-seek offset of 3 s.
     */
    override fun getAdjustedPlaybackSpeed(liveOffsetUs: Long, bufferedDurationUs: Long): Float {
        val latency = liveOffsetUs / C.MICROS_PER_SECOND.toDouble()
        currentLatency = latency
        val configuration = currentLatencyConfiguration
        val player = player
        if (configuration != null && player != null && latency > configuration.forceSeekOffset) {
            if (!seekPending) {
                seekPending = true
                // The speed control runs on the playback thread; the seek goes to the application
                // thread, where the player may be used.
                Handler(player.applicationLooper).post {
                    seekPending = false
                    player.seekToDefaultPosition()
                    onRecoverySeek?.invoke()
                }
            }
            return 1f
        }
        return speedControl.getAdjustedPlaybackSpeed(liveOffsetUs, bufferedDurationUs)
    }

    override fun getTargetLiveOffsetUs(): Long {
        return speedControl.targetLiveOffsetUs
    }

    fun destroy() {
        player = null
        onRecoverySeek = null
    }
}
