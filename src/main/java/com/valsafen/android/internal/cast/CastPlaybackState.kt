/*
 * Keeps the last known state of a Cast playback session and turns changes in it into HTML5-style
 * media events on the dispatcher. Each setter compares against the stored value and dispatches
 * only on a real change, and the event is always sent before the field is overwritten.
 * updatePlayerState maps MediaStatus player states and idle reasons onto readyState through
 * setReadyState, so readiness events come before the matching playing, pause, waiting or error
 * event. Seek, progress, volume and load calls are forwarded with little or no state of their own.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaStatus
import com.valsafen.android.api.player.ReadyState

internal class CastPlaybackState(private val chromecastEventsDispatcher: CastPlayerListener) {
    var playbackRate = 1.0
        private set

    var readyState: ReadyState = ReadyState.HAVE_NOTHING
        private set

    var isSeekPending = false
        private set

    var isInterrupted = false
        private set

    private var playerState: Int = MediaStatus.PLAYER_STATE_UNKNOWN

    private var idleReason: Int = MediaStatus.IDLE_REASON_NONE

    // -1 while no duration is known
    private var durationMs: Long = -1L

    /**
     * The listener receives the new rate as an argument while playbackRate still holds the old
     * one.
     */
    fun setPlaybackRate(newPlaybackRate: Double) {
        if (newPlaybackRate == playbackRate) return
        chromecastEventsDispatcher.dispatchPlaybackRateChange(newPlaybackRate)

        this.playbackRate = newPlaybackRate
    }

    fun setReadyState(newReadyState: ReadyState) {
        if (readyState == newReadyState) return
        chromecastEventsDispatcher.dispatchReadyStateChange(newReadyState)

        val oldReadyState = readyState
        // The threshold events fire only on an upward crossing, in order. For example,
        // HAVE_NOTHING to HAVE_ENOUGH_DATA sends readyStateChange, loadedMetadata, loadedData,
        // canPlay and canPlayThrough. A downward move, such as HAVE_ENOUGH_DATA to
        // HAVE_FUTURE_DATA, sends only readyStateChange.
        if (oldReadyState < ReadyState.HAVE_METADATA && newReadyState >= ReadyState.HAVE_METADATA)
            chromecastEventsDispatcher.dispatchLoadedMetadata()
        if (oldReadyState < ReadyState.HAVE_CURRENT_DATA && newReadyState >= ReadyState.HAVE_CURRENT_DATA)
            chromecastEventsDispatcher.dispatchLoadedData()
        if (oldReadyState < ReadyState.HAVE_FUTURE_DATA && newReadyState >= ReadyState.HAVE_FUTURE_DATA)
            chromecastEventsDispatcher.dispatchCanPlay()
        if (oldReadyState < ReadyState.HAVE_ENOUGH_DATA && newReadyState >= ReadyState.HAVE_ENOUGH_DATA)
            chromecastEventsDispatcher.dispatchCanPlayThrough()

        this.readyState = newReadyState
    }

    fun updatePlayerState(playerState: Int, idleReason: Int) {
        if (this.playerState == playerState) return
        this.playerState = playerState
        // Leaving idle clears the stored reason. That way the next idle entry is not suppressed by
        // the reason left over from the previous one.
        if (playerState != MediaStatus.PLAYER_STATE_IDLE) this.idleReason = MediaStatus.IDLE_REASON_NONE

        when (playerState) {
            MediaStatus.PLAYER_STATE_PLAYING -> {
                isInterrupted = false
                // Raising readiness first makes canPlay and canPlayThrough reach listeners before
                // playing. isInterrupted is cleared so that a new playback after an end is no
                // longer reported as interrupted.
                setReadyState(ReadyState.HAVE_ENOUGH_DATA)
                chromecastEventsDispatcher.dispatchPlaying()
            }

            MediaStatus.PLAYER_STATE_PAUSED -> {
                // Coming from PLAYING, this lowers readiness and so dispatches only
                // readyStateChange before pause.
                setReadyState(ReadyState.HAVE_FUTURE_DATA)
                chromecastEventsDispatcher.dispatchPause()
            }

            MediaStatus.PLAYER_STATE_IDLE -> {
                // The idle reason is recorded only in this branch. Leaving the idle state clears it,
                // so each new idle period dispatches its reason.
                if (this.idleReason == idleReason) return
                this.idleReason = idleReason

                when (idleReason) {
                    MediaStatus.IDLE_REASON_FINISHED -> {
                        chromecastEventsDispatcher.dispatchEnded()
                        // isInterrupted stays true until a PLAYING state or reset clears it.
                        isInterrupted = true
                    }

                    MediaStatus.IDLE_REASON_ERROR -> {
                        // Readiness drops to HAVE_NOTHING before the error event is sent.
                        setReadyState(ReadyState.HAVE_NOTHING)
                        chromecastEventsDispatcher.dispatchError()
                    }
                }
            }

            MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> {
                setReadyState(ReadyState.HAVE_METADATA)
                chromecastEventsDispatcher.dispatchWaiting()
            }

            else -> {
                // ignored
            }
        }
    }

    /**
     * timeupdate is sent on every call, converted to seconds; for example, 1500 ms gives 1.5.
     * Duration is sent only when it differs. Because durationMs starts at -1, the first real
     * duration is always reported.
     */
    fun updateProgress(newProgressMs: Long, newDurationMs: Long) {
        chromecastEventsDispatcher.dispatchTimeUpdate(newProgressMs / 1000.0)

        if (durationMs == newDurationMs) return
        chromecastEventsDispatcher.dispatchDurationChange(newDurationMs / 1000.0)

        durationMs = newDurationMs
    }

    fun onSeekFinished(success: Boolean) {
        // The pending flag is cleared whether or not the seek succeeded, but seeked is dispatched
        // only on success.
        isSeekPending = false

        if (success) {
            chromecastEventsDispatcher.dispatchSeeked()
        }
    }

    fun setVolume(volume: Double) {
        chromecastEventsDispatcher.dispatchVolumeChange(volume)
    }

    fun reset() {
        // These fields are reset without events. Only readyState goes through its setter, so
        // readyStateChange fires if it was above HAVE_NOTHING.
        playerState = MediaStatus.PLAYER_STATE_UNKNOWN
        idleReason = MediaStatus.IDLE_REASON_NONE
        playbackRate = 1.0
        durationMs = -1L
        setReadyState(ReadyState.HAVE_NOTHING)
        isSeekPending = false
        isInterrupted = false
    }

    fun onLoadRequested() {
        chromecastEventsDispatcher.dispatchPlay()
    }

    fun beginSeek() {
        // The flag is set before seeking is dispatched and stays set until onSeekFinished.
        isSeekPending = true
        chromecastEventsDispatcher.dispatchSeeking()
    }
}
