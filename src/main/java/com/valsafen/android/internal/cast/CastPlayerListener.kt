package com.valsafen.android.internal.cast

import com.valsafen.android.api.player.ReadyState

/**
 * Told by [CastPlaybackState] what changed on the receiver; [CastContentPlayer] turns each call
 * into the matching player event.
 */
internal interface CastPlayerListener {
    fun dispatchPlay()

    fun dispatchPlaying()

    fun dispatchPause()

    fun dispatchError()

    fun dispatchPlaybackRateChange(newPlaybackRate: Double)

    fun dispatchReadyStateChange(newReadyState: ReadyState)

    fun dispatchLoadedMetadata()

    fun dispatchLoadedData()

    fun dispatchCanPlay()

    fun dispatchCanPlayThrough()

    fun dispatchTimeUpdate(newProgress: Double)

    fun dispatchSeeking()

    fun dispatchSeeked()

    fun dispatchWaiting()

    fun dispatchDurationChange(newDuration: Double)

    fun dispatchVolumeChange(volume: Double)

    fun dispatchEnded()
}
