/*
 * Wraps a content player and moves playback between it and a cast content player.
 * switchToChromecastPlayer records the enabled audio track and the showing text track, moves the
 * add-track listeners to the cast player, copies the playback rate, swaps players and resets the
 * base player, then reports through onSourceSet and shows the overlay. switchToContent reverses
 * this: it sets the source again on the base player, then copies time and rate back, hides the
 * overlay, swaps back, resets the cast player and resumes or pauses. Cast integrations are kept in
 * a ChromecastProxy rather than in the base player's integrations.
 */
package com.valsafen.android.internal.cast2

import android.widget.FrameLayout
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.Track
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.cast3.ChromecastProxy
import com.valsafen.android.internal.baseplayer.BasePlayer
import com.valsafen.android.internal.logging.MainThreadHelper
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.util.ResultCallback
import java.util.Locale

internal class ChromecastPlayer @JvmOverloads constructor(
    private val basePlayer: ContentPlayer,
    castContainer: FrameLayout,
    private val config: ValsaFenConfig,
    private val lifecycleManager: LifecycleManager,
    private val onSourceSet: ResultCallback<Void?>,
    private val castOverlay: CastOverlay = CastOverlay(castContainer),
) : BasePlayer(basePlayer) {

    /**
     * Holds the single cast integration; addIntegration, getIntegration and destroy read and
     * replace it here instead of passing it to the base player.
     */
    private val chromecastImpl: ChromecastProxy = ChromecastProxy()
    val cast: CastController = CastController(chromecastImpl)
    private var lastActiveAudioTrack: MediaTrack<AudioQuality>? = null
    private var lastActiveTextTrack: TextTrack? = null
    /**
     * Assigned only by switchToChromecastPlayer; switchToContent reads it, so calling
     * switchToContent first throws UninitializedPropertyAccessException.
     */
    lateinit var castContentPlayer: ContentPlayer

    /**
     * update audio tracks once they are added in the player
      */
    private val audioTrackUpdate = EventListener<com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent> {
        // Matching uses isSameTrack, so an added track with language "EN" and label "Main" is
        // enabled when the remembered track has "en" and "Main".
        if (isSameTrack(it.track, lastActiveAudioTrack)) {
            it.track.isEnabled = true
        }
    }

    /**
     * update text tracks once they are added in the player
     */
    private val textTrackUpdate = EventListener<com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent> {
        if (isSameTrack(it.track, lastActiveTextTrack)) {

            /**
             * restore the showing mode after a delay
             */
            postDelayedTask {
                it.track.mode = TextTrackMode.SHOWING
            }
        }
    }

    fun switchToChromecastPlayer(castContentPlayer: ContentPlayer, callback: ResultCallback<Void>?) {
        this.castContentPlayer = castContentPlayer
        // The selection is captured from the base player before the listeners move, so matching
        // tracks can be re-enabled when the cast player adds them.
        lastActiveAudioTrack = basePlayer.audioTracks.firstOrNull { it.isEnabled }
        lastActiveTextTrack = basePlayer.textTracks.firstOrNull { it.mode == TextTrackMode.SHOWING }
        // The listeners are removed from the base lists and added to the cast lists, so only track
        // additions on the active player restore the selection.
        basePlayer.audioTracks.removeEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        basePlayer.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        castContentPlayer.audioTracks.addEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        castContentPlayer.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        castContentPlayer.playbackRate = basePlayer.playbackRate
        swapPlayer(castContentPlayer)
        basePlayer.pause()
        // The chain continues only after reset completes, and onSourceSetComplete ignores the
        // reset result.
        basePlayer.reset {
            onSourceSetComplete(callback, it)
        }
    }

    fun switchToContent(description: SourceDescription?, callback: ResultCallback<Void>?) {
        castContentPlayer.audioTracks.removeEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        castContentPlayer.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        // This mirrors the capture in switchToChromecastPlayer: the cast player's selection is
        // remembered so the base player can restore it as its tracks are added after setSource.
        lastActiveAudioTrack = castContentPlayer.audioTracks.firstOrNull { it.isEnabled }
        lastActiveTextTrack = castContentPlayer.textTracks.firstOrNull { it.mode == TextTrackMode.SHOWING }
        basePlayer.audioTracks.addEventListener(AudioTrackListEventTypes.ADDTRACK, audioTrackUpdate)
        basePlayer.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, textTrackUpdate)
        // The hand-back in onCastSessionEnded runs only after the source has been set with the
        // stored config.
        basePlayer.setSource(description, config) {
            onCastSessionEnded(callback, it)
        }
    }

    /**
     * onSourceSet is notified before the overlay is shown and before the caller's callback runs.
     */
    private fun onSourceSetComplete(callback: ResultCallback<Void>?, @Suppress("UNUSED_PARAMETER") void: Void?) {
        onSourceSet.onResult(null)
        castOverlay.show()  // show the cast overlay
        if (callback != null) {
            callback.onResult(null)
        }
    }

    /**
     * Called once the source is set on the base player again: copies time and rate from the
     * cast player, hands playback back to the base player and resets the cast player.
     */
    private fun onCastSessionEnded(callback: ResultCallback<Void>?, @Suppress("UNUSED_PARAMETER") void: Void?) {
        // Time and rate are read while the cast player still holds them, before it is paused and
        // reset below.
        basePlayer.currentTime = castContentPlayer.currentTime
        basePlayer.playbackRate = castContentPlayer.playbackRate
        // paused is read before swapPlayer, so it reflects the state from before the hand-back.
        val wasPaused = paused
        castOverlay.hide()
        swapPlayer(basePlayer)
        castContentPlayer.pause()
        castContentPlayer.reset {
            onPlaybackStateSynced(wasPaused, callback, it)
        }
    }

    private fun onPlaybackStateSynced(wasPaused: Boolean, callback: ResultCallback<Void>?, @Suppress("UNUSED_PARAMETER") it: Void?) {
        // Playback stays paused if it was paused before the hand-back or the app is in the
        // background, and resumes otherwise.
        if (wasPaused || lifecycleManager.isInBackground) {
            basePlayer.pause()
        } else {
            basePlayer.play()
        }
        if (callback != null) {
            callback.onResult(null)
        }
    }

    /**
     * Each call creates a new main-thread helper and runs the action after 1000 ms.
     */
    fun postDelayedTask(action: () -> Unit) {
        val mainThreadUtil = MainThreadHelper.createMainThreadUtil()
        mainThreadUtil.postDelayed(action, 1000)
    }

    fun isSameTrack(track1: Track?, track2: Track?): Boolean {
        // If either side is null, there is no match, so when nothing was recorded no added track
        // is changed.
        if (track1 == null || track2 == null) {
            return false
        }
        val lang1 = track1.language?.lowercase(Locale.ROOT)
        val lang2 = track2.language?.lowercase(Locale.ROOT)
        // Languages are compared lowercased with Locale.ROOT, so two null languages count as
        // equal, while labels must match exactly.
        return lang1 == lang2 && track1.label == track2.label
    }

    /**
     * State Transitions
     */

    public override fun destroy(immediately: Boolean, callback: ResultCallback<Void?>?) {
        // The field is cleared before destroy, so getIntegration stops returning an integration
        // that is being torn down.
        chromecastImpl.castIntegration?.let {
            chromecastImpl.castIntegration = null
            it.destroy()
        }
        super.destroy(immediately, callback)
    }

    /**
     * Integrations
     */

    override fun addIntegration(integration: Integration) {
        // The new integration is set up with this player and stored before the previous one, if
        // any, is destroyed.
        if (integration is InternalCastIntegration) {
            val castIntegration = chromecastImpl.castIntegration
            integration.setup(this)
            chromecastImpl.castIntegration = integration
            castIntegration?.destroy()
        } else {
            super.addIntegration(integration)
        }
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        // CAST lookups are answered from the proxy, and all other types go to the base
        // implementation.
        return if (integrationType == IntegrationType.CAST) chromecastImpl.castIntegration else super.getIntegration(integrationType)
    }

    override fun removeIntegration(integration: Integration) {
        // Cast integrations are ignored here; they leave only when they are replaced in
        // addIntegration or when destroy runs.
        if (integration !is InternalCastIntegration) {
            super.removeIntegration(integration)
        }
    }

}
