/*
 * Adapts the ContentPlayer contract to a remote cast session. Playback, time, volume, rate and
 * state calls are forwarded to the ChromecastManager passed in, while surface, rendering, preload
 * and program-date-time calls return fixed values or do nothing. As a CastPlayerListener it
 * receives dispatch callbacks and turns each one into the matching player event, stamped with the
 * current date and, for most, the current time read back from the controller. setSource asks the
 * controller to load, records the source, fires a source-change event and then empties the three
 * track lists before reporting to the optional callback. reset and destroy likewise report to the
 * callback after syncing or releasing the controller.
 */
package com.valsafen.android.internal.cast

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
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
import com.valsafen.android.internal.y.EventDispatcherImpl
import com.valsafen.android.internal.hesp.stream.DefaultHespApi
import com.valsafen.android.internal.latency.DefaultLatencyManager
import com.valsafen.android.internal.metrics.DefaultMetrics
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.event.CanPlayEventImpl as CanPlayEvent
import com.valsafen.android.internal.event.CanPlayThroughEventImpl as CanPlayThroughEvent
import com.valsafen.android.internal.event.DurationChangeEvent
import com.valsafen.android.internal.event.EndedEventImpl
import com.valsafen.android.internal.event.ErrorEventImpl
import com.valsafen.android.internal.event.LoadedDataEventImpl as LoadedDataEvent
import com.valsafen.android.internal.event.LoadedMetadataEventImpl as LoadedMetadataEvent
import com.valsafen.android.internal.event.PauseEventImpl
import com.valsafen.android.internal.event.PlayEventImpl
import com.valsafen.android.internal.event.PlaybackRateChangeEvent
import com.valsafen.android.internal.event.PlayingEventImpl
import com.valsafen.android.internal.event.ReadyStateChangeEventImpl as ReadyStateChangeEvent
import com.valsafen.android.internal.event.SeekingEvent as SeekEvent
import com.valsafen.android.internal.event.SeekedEvent
import com.valsafen.android.internal.event.SourceChangeEvent
import com.valsafen.android.internal.event.TimeUpdateEventImpl
import com.valsafen.android.internal.event.VolumeChangeEvent
import com.valsafen.android.internal.event.WaitingEventImpl
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.timerange.TimeRangeUtils
import com.valsafen.android.internal.tracklist.AbstractTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * Events go through the inherited EventDispatcherImpl, so listeners on this player see whatever
 * the cast callbacks below dispatch.
 */
internal class CastContentPlayer(private val castClientController: ChromecastManager) : EventDispatcherImpl<PlayerEvent<*>>(), ContentPlayer, CastPlayerListener {

    /**
     * Written by setSource and read only to build the SourceChangeEvent; getSource asks the
     * controller instead of reading this field.
     */
    private var source: SourceDescription? = null

    /**
     * Local default instances. Nothing in this class links them to the cast session, and the
     * getters return them as they are.
     */
    private val abr: Abr = StoredAbr()
    private val hespApi: HespApi = DefaultHespApi()
    private val metrics: Metrics = DefaultMetrics()
    private val latencyManager: LatencyManager = DefaultLatencyManager()

    /**
     * All three lists are built on the same controller and are cleared on every setSource and
     * reset.
     */
    private val audioTracks: AudioTrackList = AudioTrackList(castClientController)
    private val videoTracks: VideoTrackList = CastVideoTrackList(castClientController)
    private val textTracks: TextTrackListImpl = CastTextTrackList(castClientController)

    override fun getAbr(): Abr = abr

    override fun getHespApi(): HespApi = hespApi

    override fun getMetrics(): Metrics = metrics

    override fun getLatencyManager(): LatencyManager = latencyManager

    override fun getRenderingTarget(): RenderingTarget = RenderingTarget.SURFACE_VIEW

    override fun setRenderingTarget(renderingTarget: RenderingTarget) {}

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {}

    override fun setSurface(surface: Surface?) {}

    override fun getSurface(): Surface? = null

    /**
     * Video size comes from the remote session, not from a local surface, since getSurface is
     * always null here.
     */
    override fun getVideoWidth(): Int = castClientController.getVideoWidth()

    override fun getVideoHeight(): Int = castClientController.getVideoHeight()

    override fun setAspectRatio(aspectRatio: AspectRatio) {}

    /// Playback helpers

    override fun play() {
        castClientController.play()
    }

    override fun pause() {
        castClientController.pause()
    }

    /**
     * The exception argument is not used. The session is disconnected with the flag true, which is
     * the same call ChromecastIntegration.stop makes.
     */
    override fun invalidatePlayer(exception: ValsaFenException) {
        castClientController.disconnect(true)
    }

    /// Buffer helpers

    override fun getBuffered(): TimeRanges = TimeRangeUtils.empty()

    override fun getPlayed(): TimeRanges = TimeRangeUtils.empty()

    override fun getSeekable(): TimeRanges = castClientController.getBufferedRanges()

    override fun getError(): String? = null

    /// Time helpers

    override fun getDuration(): Double = castClientController.getDuration()

    /**
     * The controller is read on every call. The dispatch methods below use this through Kotlin
     * property syntax (currentTime), so each event carries the time at the moment it is
     * dispatched.
     */
    override fun getCurrentTime(): Double = castClientController.getCurrentTime()

    /**
     * Only forwards the new position. No seeking event is fired here; those events come only
     * through dispatchSeeking and dispatchSeeked.
     */
    override fun setCurrentTime(currentTime: Double) {
        castClientController.setCurrentTime(currentTime)
    }

    override fun getCurrentProgramDateTime(): Date? = null

    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {}

    /// Volume helpers

    override fun getVolume(): Double = castClientController.getVolume()

    override fun setVolume(volume: Double) {
        castClientController.setVolume(volume)
    }

    override fun isMuted(): Boolean = castClientController.isMuted()

    override fun setMuted(muted: Boolean) {
        castClientController.setMuted(muted)
    }

    /// Playback speed helpers

    override fun getPlaybackRate(): Double = castClientController.getPlaybackRate()

    override fun setPlaybackRate(playbackRate: Double) {
        castClientController.setPlaybackRate(playbackRate)
    }

    /// Playback state helpers

    override fun isSeeking(): Boolean = castClientController.isSeeking()

    override fun isPaused(): Boolean = castClientController.isPaused()

    override fun isEnded(): Boolean = castClientController.isEnded()

    override fun getReadyState(): ReadyState = castClientController.getReadyState()

    override fun isInvalid(): Boolean = false

    override fun getPreload(): PreloadType = PreloadType.AUTO

    override fun setPreload(preload: PreloadType) {}

    /// Media source & track helpers

    override fun getSource(): SourceDescription? = castClientController.getSource()

    /**
     * The fixed numeric arguments to loadSource are passed unchanged for every source, and a null
     * source is forwarded as is. The callback gets null right after loadSource returns, so no
     * result from the receiver is waited for.
     */
    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void>?) {
        castClientController.loadSource(source, config, 0.0, 0.0, 1.0)
        this.source = source

        // Built after the field is assigned, so the event names the new source and not the
        // previous one.
        dispatchEvent(SourceChangeEvent(Date(), this.source))

        // Clearing happens after the event is dispatched, so a listener running inside the
        // source-change handler still sees the previous source's tracks.
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
    }

    override fun switchToPreloaded() {
    }

    override fun getAudioTracks(): AbstractTrackList = audioTracks

    override fun getVideoTracks(): VideoTrackList = videoTracks

    override fun getTextTracks(): TextTrackListImpl = textTracks

    /**
     * Unlike setSource, nothing is loaded here. The controller is asked to sync the session state,
     * and then only the local track lists are emptied.
     */
    override fun reset(callback: ResultCallback<Void>?) {
        castClientController.syncSessionState()
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }

    /**
     * Only the controller is released. The track lists and this dispatcher's listeners are left as
     * they are.
     */
    override fun destroy(callback: ResultCallback<Void>?) {
        castClientController.release()
        callback?.onResult(null)
    }

    /**
     * Always throws NotImplementedError, so an integration added directly on this player fails
     * loudly instead of being silently ignored.
     */
    override fun addIntegration(integration: Integration) {
        // integrations are handled in the adapter ABOVE CastContentPlayer
        IntegrationNotSupported.throwNotImplemented()
    }

    override fun removeIntegration(integration: Integration) {
        // integrations are handled in the adapter ABOVE CastContentPlayer
        IntegrationNotSupported.throwNotImplemented()
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        // integrations are handled in the adapter ABOVE CastContentPlayer
        return null
    }

    override fun dispatchPlay() {
        // Every dispatch method allocates a fresh Date, so the event timestamp is the time of the
        // callback and not a time reported by the receiver.
        dispatchEvent(PlayEventImpl(Date(), currentTime))
    }

    override fun dispatchError() {
        // No detail from the receiver reaches the event. Every playback error is reported as
        // MEDIA_LOAD_ERROR with the same message.
        val e = ValsaFenException(ErrorCode.MEDIA_LOAD_ERROR, "Playback error has occurred")
        dispatchEvent(ErrorEventImpl(Date(), e))
    }

    override fun dispatchPlaying() {
        dispatchEvent(PlayingEventImpl(Date(), currentTime))
    }

    override fun dispatchPause() {
        dispatchEvent(PauseEventImpl(Date(), currentTime))
    }

    override fun dispatchPlaybackRateChange(newPlaybackRate: Double) {
        dispatchEvent(PlaybackRateChangeEvent(Date(), currentTime, newPlaybackRate))
    }

    override fun dispatchLoadedMetadata() {
        // These event constructors take the event type explicitly, while the others imply it.
        dispatchEvent(LoadedMetadataEvent(PlayerEventTypes.LOADEDMETADATA, Date(), currentTime))
    }

    override fun dispatchLoadedData() {
        dispatchEvent(LoadedDataEvent(PlayerEventTypes.LOADEDDATA, Date(), currentTime))
    }

    override fun dispatchReadyStateChange(newReadyState: ReadyState) {
        dispatchEvent(ReadyStateChangeEvent(Date(), currentTime, newReadyState))
    }

    override fun dispatchCanPlay() {
        dispatchEvent(CanPlayEvent(PlayerEventTypes.CANPLAY, Date(), currentTime))
    }

    override fun dispatchCanPlayThrough() {
        dispatchEvent(CanPlayThroughEvent(PlayerEventTypes.CANPLAYTHROUGH, Date(), currentTime))
    }

    override fun dispatchTimeUpdate(newProgress: Double) {
        // Takes the progress value passed by the caller instead of reading currentTime, and passes
        // null as the third argument.
        dispatchEvent(TimeUpdateEventImpl(Date(), newProgress, null))
    }

    override fun dispatchSeeking() {
        dispatchEvent(SeekEvent(Date(), currentTime))
    }

    override fun dispatchSeeked() {
        dispatchEvent(SeekedEvent(Date(), currentTime))
    }

    override fun dispatchWaiting() {
        dispatchEvent(WaitingEventImpl(Date(), currentTime))
    }

    override fun dispatchDurationChange(newDuration: Double) {
        // Carries the new duration in place of the current time that the other events carry.
        dispatchEvent(DurationChangeEvent(PlayerEventTypes.DURATIONCHANGE, Date(), newDuration))
    }

    override fun dispatchVolumeChange(volume: Double) {
        // Carries both the current time and the new volume value.
        dispatchEvent(VolumeChangeEvent(Date(), currentTime, volume))
    }

    override fun dispatchEnded() {
        dispatchEvent(EndedEventImpl(Date(), currentTime))
    }
}
