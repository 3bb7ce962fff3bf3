/*
 * Wraps a ContentPlayer and hands playback calls, getters and setters to whichever player the
 * player property currently holds, so subclasses can override single members. When forwardEvents
 * is true, the inner player's events pass through forwardPlayerEvent. There,
 * handleForwardedPlayerEvent can consume an event; otherwise it is re-dispatched synchronously to
 * this object's own listeners. Track lists and the invalid flag are read once from the first
 * player. Destruction normally waits for the inner player to finish destroying before this wrapper
 * clears its listeners and marks itself destroyed.
 */
package com.valsafen.android.internal.baseplayer

import android.view.Surface

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventListener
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
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.tracklist.AbstractTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.y.EventDispatcherImpl

import java.util.Date

/**
 * player is a public var, so it can be reassigned after construction; later calls then go to the
 * new player, while the forward listener stays on the player present at init.
 */
open class ForwardingContentPlayer(
    var player: ContentPlayer,
    val forwardEvents: Boolean = true // forward the events from the component player
) : EventDispatcherImpl<PlayerEvent<*>>(), ContentPlayer {
    var isDestroyed = false
        private set

    /**
     * Runs inside the inner player's dispatch; dispatchEventSync delivers the event to this
     * wrapper's listeners before returning, so they see it within the same call. A subclass
     * returning true from handleForwardedPlayerEvent stops the event here.
     */
    val forwardPlayerEvent = EventListener<PlayerEvent<*>> { event ->
        if (!handleForwardedPlayerEvent(event)) {
            dispatchEventSync(event)
        }
    }

    // Return true if the event was handled, false if it should be dispatched.
    open fun handleForwardedPlayerEvent(event: PlayerEvent<*>) = false

    /**
     * Must stay below forwardPlayerEvent: Kotlin runs property initializers and init blocks in
     * declaration order, so moving this block earlier would register a listener that is not yet
     * set.
     */
    init {
        if (forwardEvents) {
            player.addAllEventListener(forwardPlayerEvent)
        }
    }

    // Track lists and invalid state are taken from the initial player
    private val audioTracks = player.audioTracks
    private val videoTracks = player.videoTracks
    private val textTracks = player.textTracks
    /**
     * A Boolean copied here, so isInvalid() reports the initial player's flag as it was at
     * construction time.
     */
    private val isInvalid = player.isInvalid

    /**
     * Throws IllegalStateException once destroy has completed; nothing in this class calls it, so
     * subclasses decide where the guard applies.
     */
    fun checkNotDestroyed() {
        check(!isDestroyed) { "Must not be destroyed" }
    }

    override fun addIntegration(integration: Integration) {
        player.addIntegration(integration)
    }

    /**
     * Final, so every destroy request made through the ContentPlayer interface lands in the
     * two-argument overload below, which subclasses override instead.
     */
    final override fun destroy(callback: ResultCallback<Void?>?) {
        destroy(false, callback)
    }

    /**
     * With immediately false, the wrapper's cleanup waits for the inner player's destroy callback;
     * with true, cleanup runs at once and this call does not destroy the inner player.
     */
    open fun destroy(immediately: Boolean = false, callback: ResultCallback<Void?>?) {
        val innerCallback = ResultCallback<Void?> {
            isDestroyed = true

            // clear own event listeners
            removeAllEventListeners()

            // remove forward listener
            if (forwardEvents) {
                // Removes the listener from the player held at callback time.
                player.removeAllEventListener(forwardPlayerEvent)
            }

            // Called last, after isDestroyed is set and listeners are removed, so the caller sees
            // a fully torn-down wrapper; a null callback is skipped.
            callback?.onResult(null)
        }

        if (immediately) {
            innerCallback.onResult(null)
        } else {
            player.destroy(innerCallback)
        }
    }

    override fun getAbr(): Abr {
        return player.abr
    }

    override fun getAudioTracks(): AbstractTrackList {
        return audioTracks
    }

    override fun getBuffered(): TimeRanges {
        return player.buffered
    }

    override fun getCurrentProgramDateTime(): Date? {
        return player.currentProgramDateTime
    }

    override fun getCurrentTime(): Double {
        return player.currentTime
    }

    override fun getDuration(): Double {
        return player.duration
    }

    override fun getError(): String? {
        return player.error
    }

    override fun getHespApi(): HespApi {
        return player.hespApi
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        return player.getIntegration(integrationType)
    }

    override fun getLatencyManager(): LatencyManager {
        return player.latencyManager
    }

    override fun getMetrics(): Metrics {
        return player.metrics
    }

    override fun getPlaybackRate(): Double {
        return player.playbackRate
    }

    override fun getPlayed(): TimeRanges {
        return player.played
    }

    override fun getPreload(): PreloadType {
        return player.preload
    }

    override fun getReadyState(): ReadyState {
        return player.readyState
    }

    override fun getRenderingTarget(): RenderingTarget? {
        return player.renderingTarget
    }

    override fun getSeekable(): TimeRanges {
        return player.seekable
    }

    override fun getSource(): SourceDescription? {
        return player.source
    }

    override fun getSurface(): Surface? {
        return player.surface
    }

    override fun getTextTracks(): TextTrackListImpl? {
        return textTracks
    }

    override fun getVideoHeight(): Int {
        return player.videoHeight
    }

    override fun getVideoTracks(): VideoTrackList? {
        return videoTracks
    }

    override fun getVideoWidth(): Int {
        return player.videoWidth
    }

    override fun getVolume(): Double {
        return player.volume
    }

    override fun invalidatePlayer(exception: ValsaFenException) {
        player.invalidatePlayer(exception)
    }

    override fun isEnded(): Boolean {
        return player.isEnded
    }

    /**
     * Returns the value captured at construction rather than asking the current player.
     */
    override fun isInvalid(): Boolean {
        return isInvalid
    }

    override fun isMuted(): Boolean {
        return player.isMuted
    }

    override fun isPaused(): Boolean {
        return player.isPaused
    }

    override fun isSeeking(): Boolean {
        return player.isSeeking
    }

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        player.preloadSource(source, config)
    }

    override fun removeIntegration(integration: Integration) {
        return player.removeIntegration(integration)
    }

    override fun reset(callback: ResultCallback<Void?>?) {
        // doesn't need a special forward, since we have the internal forwardPlayerEvent in place.
        player.reset(callback)
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        player.setAspectRatio(aspectRatio)
    }

    override fun setCurrentProgramDateTime(date: Date?) {
        player.currentProgramDateTime = date
    }

    override fun setCurrentTime(currentTime: Double) {
        // Kotlin property assignment calls the inner player's setter; the same holds for the other
        // setters below.
        player.currentTime = currentTime
    }

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        player.setCustomSurface(surface, width, height)
    }

    override fun setMuted(muted: Boolean) {
        player.isMuted = muted
    }

    override fun setPlaybackRate(playbackRate: Double) {
        player.playbackRate = playbackRate
    }

    override fun setPreload(preload: PreloadType) {
        player.preload = preload
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget) {
        player.renderingTarget = renderingTarget
    }

    override fun setSource(src: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        // doesn't need a special forward, since we have the internal forwardPlayerEvent in place.
        player.setSource(src, config, callback)
    }

    override fun setSurface(surface: Surface?) {
        player.surface = surface
    }

    override fun setVolume(volume: Double) {
        player.volume = volume
    }

    /**
     * Pure delegation; as with the other calls here, any resulting events reach this wrapper's
     * listeners only when forwardEvents is true.
     */
    override fun switchToPreloaded() {
        player.switchToPreloaded()
    }
}
