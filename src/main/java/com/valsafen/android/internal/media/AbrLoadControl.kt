/*
 * Wraps a media3 DefaultLoadControl and hands each other LoadControl callback straight to it. The
 * exception is shouldContinueLoading, which also stops loading once the buffered duration reaches
 * the target buffer read from the Abr instance. The delegate is built with a maximum buffer of
 * Int.MAX_VALUE ms, so its own duration cap in practice never stops loading and the Abr target
 * becomes the upper bound. The allocator, back buffer, preload and playback-start decisions stay
 * with the delegate.
 */
package com.valsafen.android.internal.media

import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import com.valsafen.android.api.abr.Abr
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AbrLoadControl(private val abr: Abr) : LoadControl {

    /**
     * The four values are min buffer, max buffer, buffer needed to start playback and buffer
     * needed to resume after a rebuffer, in ms. Playback can therefore start or resume once 300 ms
     * are buffered.
     */
    private val loadControl = DefaultLoadControl.Builder().apply {
        // Prevent buffer duration to be limited by the player buffer and use our own logic
        setBufferDurationsMs(
            DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
            Int.MAX_VALUE,
            300,
            300,
        )
    }.build()

    @OptIn(UnstableApi::class)
    override fun getAllocator(): Allocator {
        // The allocator belongs to the delegate, so its byte accounting and the delegate's loading
        // checks work on the same memory pool.
        return loadControl.allocator
    }

    @OptIn(UnstableApi::class)
    override fun getBackBufferDurationUs(playerId: PlayerId): Long {
        return loadControl.getBackBufferDurationUs(playerId)
    }

    @OptIn(UnstableApi::class)
    override fun onPrepared(playerId: PlayerId) {
        loadControl.onPrepared(playerId)
    }

    @OptIn(UnstableApi::class)
    override fun onReleased(playerId: PlayerId) {
        loadControl.onReleased(playerId)
    }

    @OptIn(UnstableApi::class)
    override fun onStopped(playerId: PlayerId) {
        loadControl.onStopped(playerId)
    }

    @OptIn(UnstableApi::class)
    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<out ExoTrackSelection?>
    ) {
        loadControl.onTracksSelected(parameters, trackGroups, trackSelections)
    }

    @OptIn(UnstableApi::class)
    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean {
        return loadControl.retainBackBufferFromKeyframe(playerId)
    }

    @OptIn(UnstableApi::class)
    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
       // The delegate is asked first, so its own refusals still stop loading and the Abr target
       // can only narrow its answer.
       if (loadControl.shouldContinueLoading(parameters)) {
           // The target is read on every call, so a changed Abr target applies at once. For
           // example, a target of 20 gives 20,000,000 µs, and a buffer of 15,000,000 µs keeps
           // loading.
           val targetBufferUs = abr.targetBuffer.toDuration(DurationUnit.SECONDS).inWholeMicroseconds
           return parameters.bufferedDurationUs < targetBufferUs
       }
        return false
    }

    @OptIn(UnstableApi::class)
    override fun shouldContinuePreloading(
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long
    ): Boolean {
        return loadControl.shouldContinuePreloading(timeline, mediaPeriodId, bufferedDurationUs)
    }

    @OptIn(UnstableApi::class)
    override fun shouldStartPlayback(parameters: LoadControl.Parameters): Boolean {
        return loadControl.shouldStartPlayback(parameters)
    }
}
