/*
 * Presents a Cast session's remote media client as a player. Getters read position, duration,
 * volume and video size live from the client or session, while ready, seek and ended flags come
 * from the shared CastPlaybackState. Construction resets that state and registers this object for
 * progress and volume callbacks, which then push values into the state. Commands are forwarded to
 * the client or session, and seek and status results come back through callback objects handed
 * this player. syncMediaStatus copies the latest media status into the state and reports tracks to
 * the TracksChangeListener.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.timerange.TimeRange
import com.valsafen.android.internal.timerange.TimeRangeUtils
import com.valsafen.android.internal.logging.TimeConverter
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import kotlin.math.roundToLong

internal class CastPlayer(val chromecastPlayerState: CastPlaybackState,
                          private val castSession: CastSession,
                          private val listener: TracksChangeListener): Cast.Listener(), RemoteMediaClient.ProgressListener {

    /**
     * The `!!` throws during construction if the session has no remote media client, so later uses
     * of this field assume one exists.
     */
    private val remoteMediaClient = castSession.remoteMediaClient!!
    private val progressIntervalMs = 250L
    /**
     * Makes addListeners and removeListeners idempotent: a second add or remove does nothing,
     * which lets requestStatus re-add listeners freely.
     */
    private var listening = false

    init {
        // The state is cleared before listeners are attached, so progress callbacks only ever
        // write onto the reset state.
        chromecastPlayerState.reset()
        addListeners()
    }

    val currentTime: Double
        get() = TimeConverter.msToSeconds(remoteMediaClient.approximateStreamPosition)

    val duration: Double
        get() {
            // A live stream reports infinite duration; otherwise the client's stream duration is
            // converted from milliseconds.
            return if (isLive()) Double.POSITIVE_INFINITY else TimeConverter.msToSeconds(remoteMediaClient.streamDuration)
        }

    val playbackRate: Double
        get() {
            return chromecastPlayerState.playbackRate
        }

    val readyState: ReadyState
        get() = chromecastPlayerState.readyState

    val isSeeking: Boolean
        get() = chromecastPlayerState.isSeekPending

    val seekable: TimeRanges
        get() {
            // The session is asked for its client again here, so a missing client gives an empty
            // range instead of failing.
            val remoteMediaClient = castSession.remoteMediaClient ?: return TimeRangeUtils.empty()
            if (remoteMediaClient.isPlayingAd()) {
                return TimeRangeUtils.empty()
            }
            else if (!isLive()) {
                return TimeRangeUtils(listOf(TimeRange(0.0, duration, isFragmented = true)))
            }
            else {
                val start = remoteMediaClient.approximateLiveSeekableRangeStart
                val end = remoteMediaClient.approximateLiveSeekableRangeEnd
                // A live window of zero to zero, or one whose end is before its start, is reported
                // as nothing seekable.
                if (start == 0L && end == 0L) {
                    return TimeRangeUtils.empty()
                } else if (end < start) {
                    return TimeRangeUtils.empty()
                }
                else {
                    return TimeRangeUtils(listOf(TimeRange(
                        TimeConverter.msToSeconds(start),
                        TimeConverter.msToSeconds(end),
                        isFragmented = true)))
                }
            }
        }

    val sourceDescription: SourceDescription?
        get() {
            val mediaItem = remoteMediaClient.currentItem
            val customData = mediaItem?.customData
            // A missing current item or custom data leaves json null, and that null is still
            // handed to fromJsonCache.
            val json = customData?.optString("sourceDescription")
            return ValsaFenSerializer.fromJsonCache(json)
        }

    val videoHeight: Int?
        get() {
            return castSession.remoteMediaClient?.mediaStatus?.videoInfo?.height
        }

    val videoWidth: Int?
        get() {
            return castSession.remoteMediaClient?.mediaStatus?.videoInfo?.width
        }

    val volume: Double
        get() {
            return castSession.volume
        }

    val isEnded: Boolean
        get() {
            return chromecastPlayerState.isInterrupted
        }

    fun isLive(): Boolean {
        val mediaInfo = remoteMediaClient.mediaInfo
        // Also true when the duration is unknown, so a non-live stream without a known duration
        // yet is treated as live.
        return (mediaInfo != null && mediaInfo.streamType == MediaInfo.STREAM_TYPE_LIVE) || remoteMediaClient.streamDuration == MediaInfo.UNKNOWN_DURATION
    }

    val isMuted: Boolean
        get() {
            return castSession.isMute
        }

    val isPaused: Boolean
        get() {
            return remoteMediaClient.isPaused
        }

    /**
     * Called about every 250 ms (progressIntervalMs) while listeners are registered.
     */
    override fun onProgressUpdated(newProgressMs: Long, newDurationMs: Long) {
        chromecastPlayerState.updateProgress(newProgressMs, newDurationMs)
    }

    override fun onVolumeChanged() {
        chromecastPlayerState.setVolume(castSession.volume)
    }

    fun release() {
        if (listening) {
            listening = false
            remoteMediaClient.removeProgressListener(this)
            castSession.removeCastListener(this)
        }
    }

    fun pause() {
        remoteMediaClient.pause()
    }

    fun play() {
        remoteMediaClient.play()
        chromecastPlayerState.onLoadRequested()
    }

    fun requestStatus() {
        addListeners()
        // Listeners are re-registered first, in case they were removed, and the status result goes
        // to MediaStatusCallback with this player.
        remoteMediaClient.requestStatus().setResultCallback(MediaStatusCallback(this))
    }

    fun seek(currentTime: Double) {
        // Marks the seek as pending before the request, so isSeeking is already true while the
        // receiver handles it.
        chromecastPlayerState.beginSeek()

        // Seconds become rounded milliseconds, for example 12.3456 gives 12345.6 and rounds to
        // 12346.
        val millis = (currentTime * 1000).roundToLong()
        val options = MediaSeekOptions.Builder()
            .setPosition(millis)
            .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
            .build()

        remoteMediaClient.seek(options).setResultCallback(SeekResultCallback(this))
    }

    fun addListeners() {
        if (!listening) {
            listening = true
            remoteMediaClient.addProgressListener(this, progressIntervalMs)
            castSession.addCastListener(this)
        }
    }

    fun removeListeners() {
        if (listening) {
            listening = false
            remoteMediaClient.removeProgressListener(this)
            castSession.removeCastListener(this)
        }
    }

    fun setMuted(muted: Boolean) {
        castSession.isMute = muted
    }

    fun setPlaybackRate(playbackRate: Double) {
        castSession.remoteMediaClient?.setPlaybackRate(playbackRate)
    }

    fun setVolume(volume: Double) {
        castSession.volume = volume
    }

    fun stop() {
        // Only clears the shared state; no command is sent to the receiver.
        chromecastPlayerState.reset()
    }

    fun syncMediaStatus() {
        // Does nothing until the client has a media status.
        val status = remoteMediaClient.mediaStatus ?: return

        status.mediaInfo?.mediaTracks?.let { tracks ->
            val activeTrackIds = status.activeTrackIds ?: LongArray(0)
            listener.onTracksChanged(tracks, activeTrackIds)
        }

        chromecastPlayerState.updatePlayerState(status.playerState, status.idleReason)
        chromecastPlayerState.setPlaybackRate(status.playbackRate)
    }
}
