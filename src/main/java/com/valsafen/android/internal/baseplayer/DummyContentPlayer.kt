/*
 * Provides a content player that plays nothing: it keeps requested state in fields, reports fixed
 * empty values for media properties, and dispatches player events when playback, seek, rate,
 * volume, source or error state changes. setSource and destroy both go through reset, which clears
 * per-source fields and then runs its callback before returning. Only after that is the source
 * applied or the listeners dropped. Playback rate, volume, muted, preload, surface and the invalid
 * flag survive reset, while time, duration, error, paused, seeking and source do not. The nested
 * factory never accepts a source, but it can still build a fresh instance.
 */
package com.valsafen.android.internal.baseplayer

import android.content.Context
import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.latency.LatencyManager
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.abr.StoredAbr
import com.valsafen.android.internal.event.ErrorEventImpl as ErrorEvent
import com.valsafen.android.internal.event.PauseEventImpl as PauseEvent
import com.valsafen.android.internal.event.PlayEventImpl as PlayEvent
import com.valsafen.android.internal.event.PlaybackRateChangeEvent
import com.valsafen.android.internal.event.SeekingEvent as SeekEvent
import com.valsafen.android.internal.event.SourceChangeEvent
import com.valsafen.android.internal.event.VolumeChangeEvent
import com.valsafen.android.internal.y.EventDispatcherImpl as EventDispatcher
import com.valsafen.android.internal.hesp.stream.DefaultHespApi
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.latency.DefaultLatencyManager
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.metrics.DefaultMetrics
import com.valsafen.android.internal.overlay.RenderingSurfaceManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.timerange.TimeRangeUtils
import com.valsafen.android.internal.tracklist.AbstractTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * Listeners registered through the inherited event dispatcher receive every event this player
 * dispatches. The class and setInvalid are open, so subclasses can change how the invalid flag is
 * stored.
 */
open class DummyContentPlayer : EventDispatcher<PlayerEvent<*>>(), ContentPlayer {

    /**
     * Integrations are dropped, and getIntegration always returns null, so an added integration
     * can never be looked up again.
     */
    override fun addIntegration(integration: Integration) {
        // do nothing
    }

    override fun removeIntegration(integration: Integration) {
        // do nothing
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        return null
    }

    /**
     * Only stored and returned. preloadSource does nothing, so this value has no effect on
     * loading, and reset leaves it unchanged.
     */
    private var _preload: PreloadType = PreloadType.NONE
    override fun getPreload(): PreloadType {
        return _preload
    }

    override fun setPreload(preload: PreloadType) {
        _preload = preload
    }

    /**
     * Created once per instance and not replaced by reset.
     */
    private val _metrics: Metrics = DefaultMetrics()
    override fun getMetrics(): Metrics {
        return _metrics
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        // do nothing
    }

    /**
     * Width and height are ignored. Only this method changes what getSurface returns, because
     * setSurface is a no-op.
     */
    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        _surface = surface
    }

    /**
     * Fixed answer, whatever setRenderingTarget was called with.
     */
    override fun getRenderingTarget(): RenderingTarget {
        return RenderingTarget.SURFACE_VIEW
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget) {
        // do nothing
    }

    private var _surface: Surface? = null
    override fun getSurface(): Surface? {
        return _surface
    }

    override fun setSurface(surface: Surface?) {
        // do nothing
    }

    ////
    // Source and loading
    ////

    private var _source: SourceDescription? = null
    override fun getSource(): SourceDescription? {
        return _source
    }

    /**
     * config is ignored. reset first clears per-source state, and its callback then stores the new
     * source, fires SourceChangeEvent and completes the caller's callback. A null description
     * still dispatches a SourceChangeEvent that carries null.
     */
    override fun setSource(description: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?) {
        reset {
            applySource(description, callback)
        }
    }

    private fun applySource(source: SourceDescription?, callback: ResultCallback<Void>?) {
        // The source is stored before the event is dispatched, so listeners that call getSource
        // see the new value.
        _source = source
        // Dispatch SourceChange event.
        dispatchEvent(SourceChangeEvent(Date(), source))

        callback?.onResult(null)
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        // do nothing
    }

    /**
     * The track lists are created once and never filled or cleared by this class, including on
     * reset.
     */
    private val audioTracks: AbstractTrackList = AbstractTrackList()
    override fun getAudioTracks(): AbstractTrackList {
        return audioTracks
    }

    private val videoTracks: VideoTrackList = VideoTrackList()
    override fun getVideoTracks(): VideoTrackList {
        return videoTracks
    }

    private val textTracks: TextTrackListImpl = TextTrackListImpl()
    override fun getTextTracks(): TextTrackListImpl {
        return textTracks
    }

    private val _abr: Abr = StoredAbr()
    override fun getAbr(): Abr {
        return _abr
    }

    /**
     * NaN stands for an unknown duration. Nothing here sets another value, and reset restores NaN.
     */
    private var _duration: Double = Double.NaN
    override fun getDuration(): Double {
        return _duration
    }

    /**
     * With no media, width and height are always 0.
     */
    override fun getVideoWidth(): Int {
        return 0
    }

    override fun getVideoHeight(): Int {
        return 0
    }

    /**
     * Reports no buffered, played or seekable ranges at any time.
     */
    override fun getBuffered(): TimeRanges {
        return TimeRangeUtils.empty()
    }

    override fun getPlayed(): TimeRanges {
        return TimeRangeUtils.empty()
    }

    override fun getSeekable(): TimeRanges {
        return TimeRangeUtils.empty()
    }

    ////
    // Playback
    ////

    override fun play() {
        // Only the paused-to-playing change dispatches PlayEvent, so a second play() in a row
        // fires nothing.
        if (!_paused) {
            return
        }
        _paused = false
        dispatchEvent(PlayEvent(Date(), currentTime))
    }

    override fun pause() {
        // Same guard as play: only the playing-to-paused change fires PauseEvent.
        if (_paused) {
            return
        }
        _paused = true
        dispatchEvent(PauseEvent(Date(), currentTime))
    }

    // Remembers playback rate across `setSource` calls.
    private var _playbackRate: Double = 1.0
    override fun getPlaybackRate(): Double {
        return _playbackRate
    }

    override fun setPlaybackRate(playbackRate: Double) {
        // There is no range check, and the event fires on every call, even when the rate is
        // unchanged (for example setPlaybackRate(1.0) while already at 1.0).
        _playbackRate = playbackRate
        dispatchEvent(PlaybackRateChangeEvent(Date(), currentTime, playbackRate))
    }

    /**
     * Starts true, and reset sets it back to true, so the first play() after setSource always
     * dispatches PlayEvent.
     */
    private var _paused: Boolean = true
    override fun isPaused(): Boolean {
        return _paused
    }

    /**
     * No media can end, and the ready state never advances past HAVE_NOTHING.
     */
    override fun isEnded(): Boolean {
        return false
    }

    override fun getReadyState(): ReadyState {
        return ReadyState.HAVE_NOTHING
    }

    /**
     * Set true by setCurrentTime and setCurrentProgramDateTime, and cleared only by reset or
     * setSeeking(false). No seek here ever finishes on its own. isSeeking and getSeeking read this
     * same field.
     */
    private var _seeking: Boolean = false
    override fun isSeeking(): Boolean {
        return _seeking
    }

    fun setSeeking(seeking: Boolean) {
        _seeking = seeking
    }

    fun getSeeking(): Boolean {
        return _seeking
    }

    private var _currentTime: Double = 0.0
    override fun getCurrentTime(): Double {
        return _currentTime
    }

    fun getCurrentTimeValue(): Double {
        return _currentTime
    }

    /**
     * Writes the same field as setCurrentTime but marks no seek and fires no event, so the time
     * moves silently.
     */
    fun setCurrentTimeValue(currentTimeValue: Double) {
        _currentTime = currentTimeValue
    }

    override fun setCurrentTime(currentTime: Double) {
        // The value is stored without clamping, so negative times or times past the duration are
        // kept as given. The SeekEvent carries the new time.
        _currentTime = currentTime
        _seeking = true
        dispatchEvent(SeekEvent(Date(), currentTime))
    }

    private var _currentProgramDateTime: Date? = null
    override fun getCurrentProgramDateTime(): Date? {
        return _currentProgramDateTime
    }

    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {
        // The program date time is stored without changing _currentTime. After
        // setCurrentTime(5.0), this method fires a SeekEvent that still carries 5.0.
        _currentProgramDateTime = currentProgramDateTime
        _seeking = true
        dispatchEvent(SeekEvent(Date(), currentTime))
    }

    // Remembers volume across `setSource` calls.
    private var _volume: Double = 1.0
    override fun getVolume(): Double {
        return _volume
    }

    override fun setVolume(volume: Double) {
        // There is no range check, and each call dispatches a VolumeChangeEvent with the new
        // value.
        _volume = volume
        dispatchEvent(VolumeChangeEvent(Date(), currentTime, volume))
    }

    // Remembers mutedness across `setSource` calls.
    private var _muted: Boolean = false
    override fun isMuted(): Boolean {
        return _muted
    }

    override fun setMuted(muted: Boolean) {
        _muted = muted
        // The event carries the unchanged volume, not the flag, so listeners must read isMuted to
        // learn the new state.
        dispatchEvent(VolumeChangeEvent(Date(), currentTime, volume))
    }

    ////
    // Private
    ////
    private fun finishDestroy(callback: ResultCallback<Void>?) {
        // This runs inside reset's callback, so state is cleared first. Once it has run,
        // dispatched events reach no previously added listener.
        removeAllEventListeners()
        callback?.onResult(null)
    }

    ////
    // Other
    ////

    private val _hesp: HespApi = DefaultHespApi()
    override fun getHespApi(): HespApi {
        return _hesp
    }

    /**
     * No-op, in line with preloadSource, which preloads nothing.
     */
    override fun switchToPreloaded() {
        // do nothing
    }
    override fun destroy(callback: ResultCallback<Void>?) {
        // Clears per-source state through reset, then drops all listeners and completes the
        // callback.
        reset {
            finishDestroy(callback)
        }
    }
    /**
     * Clears only per-source fields; rate, volume, muted, preload, surface and the invalid flag
     * are kept. After invalidatePlayer, reset therefore makes getError return null while isInvalid
     * stays true.
     */
    override fun reset(callback: ResultCallback<Void>?) {
        _currentTime = 0.0
        _currentProgramDateTime = null
        _duration = Double.NaN
        _error = null
        _paused = true
        _seeking = false
        _source = null

        callback?.onResult(null)
    }

    private val _latencyManager: LatencyManager = DefaultLatencyManager()
    override fun getLatencyManager(): LatencyManager {
        return _latencyManager
    }

    /**
     * Set by invalidatePlayer or setInvalid, and not cleared by reset.
     */
    private var isInvalid: Boolean = false
    override fun isInvalid(): Boolean {
        return isInvalid
    }
    open fun setInvalid(isInvalid: Boolean) {
        this.isInvalid = isInvalid
    }

    private var _error: ValsaFenException? = null
    /**
     * Only the exception's message is exposed, so this returns null when the stored exception has
     * no message.
     */
    override fun getError(): String? {
        return _error?.message
    }

    override fun invalidatePlayer(exception: ValsaFenException) {
        // The flag and error are stored before dispatch, so ErrorEvent listeners already see
        // isInvalid true and getError set. There is no guard, so each call dispatches another
        // ErrorEvent.
        setInvalid(true)
        _error = exception
        dispatchEvent(ErrorEvent(Date(), exception))
    }

    /**
     * Because canPlaySource is always false, the registry never returns this factory even if it is
     * registered. createPlayer ignores all its arguments and builds a new instance on each call.
     */
    internal object DummyContentPlayerFactory : ContentPlayerFactory {
        override fun canPlaySource(source: SourceDescription): Boolean {
            return false
        }

        override fun createPlayer(
            context: Context,
            viewsHolder: RenderingSurfaceManager,
            config: ValsaFenConfig,
            lifecycleManager: LifecycleManager,
            network: HttpNetwork
        ): ContentPlayer {
            return DummyContentPlayer()
        }

        override fun getContentPlayerType(): ContentPlayerType {
            return ContentPlayerType.DUMMY
        }
    }
}
