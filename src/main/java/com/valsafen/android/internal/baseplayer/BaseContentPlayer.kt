/*
 * Keeps the ready state, the once-only load events and the audio, video and text track lists that
 * content players share, while subclasses do the playback, including setSource. Subclasses report
 * progress through updateReadyState, which compares the old and new state and dispatches the
 * matching load, canplay and readystatechange events through the inherited dispatcher. reset
 * clears the once-only flags and the state together, so those events can fire again afterwards.
 * preloadSource must be called before switchToPreloaded, which passes the stored pair to
 * setSource. Surface, rendering-target, integration-change and invalidation calls are passed to
 * ContentPlayerGuards, and getIntegration returns null.
 */
package com.valsafen.android.internal.baseplayer

import android.view.Surface

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.y.EventDispatcherImpl
import com.valsafen.android.internal.tracklist.AbstractTrackList
import com.valsafen.android.internal.tracklist.VideoTrackList
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.event.CanPlayEventImpl
import com.valsafen.android.internal.event.CanPlayThroughEventImpl
import com.valsafen.android.internal.event.LoadedDataEventImpl
import com.valsafen.android.internal.event.LoadedMetadataEventImpl
import com.valsafen.android.internal.event.ReadyStateChangeEventImpl

import java.util.Date

abstract class BaseContentPlayer : EventDispatcherImpl<PlayerEvent<*>>(), ContentPlayer {

    override fun isInvalid(): Boolean = false

    /**
     * Only updateReadyState assigns this, so every change goes through its event logic.
     */
    private var _readyState: ReadyState = ReadyState.HAVE_NOTHING;

    // "loadedmetadata" and "loadeddata" are dispatched only once until reset
    private var loadedMetadataFired = false;
    private var loadedDataFired = false;

    /**
     * Nothing here clears this pair, so a later switchToPreloaded reuses it until preloadSource
     * overwrites it, even after reset.
     */
    private var preloadedSource: SourceDescription? = null
    private var preloadedConfig: ValsaFenConfig? = null

    private val _audioTracks = AbstractTrackList()
    override fun getAudioTracks(): AbstractTrackList = _audioTracks

    private val _videoTracks = VideoTrackList()
    override fun getVideoTracks(): VideoTrackList = _videoTracks

    private val _textTracks = TextTrackListImpl()
    override fun getTextTracks(): TextTrackListImpl = _textTracks

    /**
     * Listeners are removed first, so the track clearing and the callback run with no listeners on
     * this player, and no ready-state event is sent.
     */
    override fun destroy(destroyCompletionHandler: ResultCallback<Void?>?) {
        removeAllEventListeners()
        clearTracks()
        destroyCompletionHandler?.onResult(null)
    }

    override fun reset(resetCompletionHandler: ResultCallback<Void?>?) {
        // The flags are cleared before the state drops, so the next rise fires loadedmetadata and
        // loadeddata again; listeners stay attached and get a readystatechange unless the state
        // was already HAVE_NOTHING.
        loadedMetadataFired = false
        loadedDataFired = false
        updateReadyState(ReadyState.HAVE_NOTHING)
        clearTracks()
        resetCompletionHandler?.onResult(null)
    }

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer()
    }

    override fun getRenderingTarget(): RenderingTarget {
        // The guard's return value is cast to meet the declared return type.
        return ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer() as RenderingTarget
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget) {
        ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer();
    }

    override fun addIntegration(integration: Integration) {
        ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer();
    }

    override fun removeIntegration(integration: Integration) {
        ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer();
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        return null
    }

    override fun invalidatePlayer(exception: ValsaFenException) {
        ContentPlayerGuards.throwShouldBeHandledAboveContentPlayer();
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        preloadedSource = source
        preloadedConfig = config
    }

    override fun switchToPreloaded() {
        // checkNotNull throws IllegalStateException with this message if preloadSource has not
        // stored a source.
        val preloadedSource = checkNotNull(this.preloadedSource) {
            "Preloaded source is null. Did you forget to call preloadSource() before?"
        }

        val preloadedConfig = checkNotNull(this.preloadedConfig) {
            "Preloaded ValsaFenConfig is null. Did you forget to call preloadSource() before?"
        }

        // The result of setSource is dropped through ignoreResult.
        setSource(preloadedSource, preloadedConfig, ::ignoreResult)
    }

    /**
     * Clears the tracks
     */
    fun clearTracks() {
        // Each list is emptied in place; the list objects stay the same, since the fields are
        // vals.
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
    }

    override fun getReadyState(): ReadyState {
        return _readyState
    }

    fun updateReadyState(newReadyState: ReadyState) {
        // Inside with, this and compareTo refer to the old state, while _readyState and readyState
        // give the new one.
        with(_readyState) {
            // Setting the same state again does nothing and sends no event, not even
            // readystatechange.
            if (this == newReadyState) {
                return
            }

            _readyState = newReadyState
            // 'loadedmetadata' and 'loadeddata' are dispatched before 'canplay'
            if (_readyState >= ReadyState.HAVE_METADATA && !loadedMetadataFired) {
                // Fires the first time the state reaches HAVE_METADATA or higher, even if it skips
                // past it; HAVE_NOTHING to HAVE_ENOUGH_DATA sends loadedmetadata, loadeddata,
                // canplay, canplaythrough, then readystatechange.
                dispatchEvent(LoadedMetadataEventImpl(PlayerEventTypes.LOADEDMETADATA, Date(), currentTime))
                loadedMetadataFired = true
            }
            if (_readyState >= ReadyState.HAVE_FUTURE_DATA && !loadedDataFired) {
                // Uses the same HAVE_FUTURE_DATA threshold as canplay, but fires only once until
                // reset.
                dispatchEvent(LoadedDataEventImpl(PlayerEventTypes.LOADEDDATA, Date(), currentTime))
                loadedDataFired = true
            }
            // Fires on every rise across HAVE_FUTURE_DATA: dropping from HAVE_ENOUGH_DATA to
            // HAVE_METADATA and rising again sends canplay again, but not loadeddata.
            if (compareTo(ReadyState.HAVE_FUTURE_DATA) < 0 && _readyState >= ReadyState.HAVE_FUTURE_DATA) {
                dispatchEvent(CanPlayEventImpl(PlayerEventTypes.CANPLAY, Date(), currentTime))
            }
            if (compareTo(ReadyState.HAVE_ENOUGH_DATA) < 0 && _readyState >= ReadyState.HAVE_ENOUGH_DATA) {
                dispatchEvent(CanPlayThroughEventImpl(PlayerEventTypes.CANPLAYTHROUGH, Date(), currentTime))
            }
            // Sent last on every real change, up or down, with the new state read through
            // getReadyState.
            dispatchEvent(ReadyStateChangeEventImpl(Date(), currentTime, readyState))
        }
    }

    companion object {
        private fun ignoreResult(ignore: Void?) {
            // explicitly ignore result
        }
    }

}
