/*
 * Presents whichever content player suits the current source as one player, starting from a dummy
 * delegate and swapping in new delegates as sources change. setSource resets the views holder,
 * picks a factory from the registry (falling back to the Media3 factory) and replaces the
 * delegate, then lets the base class apply the source. replacePlayer detaches the old delegate
 * from the rendering surface manager, swaps it out, destroys it and copies preload, rate, volume
 * and muted across. invalidatePlayer swaps in an error player built from the exception, and
 * rendering target and surfaces are handled by the views holder rather than the delegate.
 */
package com.valsafen.android.internal.baseplayer

import android.content.Context
import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.errorplayer.CustomContentPlayer
import com.valsafen.android.internal.event.ErrorEventImpl as ErrorEvent
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.media.Media3Player.Media3PlayerFactory
import com.valsafen.android.internal.overlay.RenderingSurfaceManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

/**
 * currentContentPlayerFactory records which factory built the current delegate, so
 * selectContentPlayer can skip building a new one.
 */
class SwitchablePlayer (
    private val context: Context,
    private val viewsHolder: RenderingSurfaceManager,
    private val config: ValsaFenConfig,
    private val lifecycleManager: LifecycleManager,
    private val network: HttpNetwork,
    private val contentPlayerRegistry: ContentPlayerRegistry
) : BasePlayer(DummyContentPlayer()) {

    /*
     * Content Player
     */

    private var currentContentPlayerFactory: ContentPlayerFactory = DummyContentPlayer.DummyContentPlayerFactory

    /*
     * Integrations
     */
    override fun addIntegration(integration: Integration) {
        // integrations are not forwarded at this level, they are handled above the base player
        BasePlayerGuards.throwIntegrationsShouldBeHandledAboveBasePlayer()
    }

    override fun removeIntegration(integration: Integration) {
        // integrations are not forwarded at this level, they are handled above the base player
        BasePlayerGuards.throwIntegrationsShouldBeHandledAboveBasePlayer()
    }

    override fun getIntegration(integrationType: IntegrationType): Integration? {
        // integrations are handled above the base player, so none is returned here
        return null
    }

    /*
     * Content Player
     */

    fun selectContentPlayer(source: SourceDescription?) {
        // A null source changes nothing, and the current delegate stays in place.
        source?.let {
            sourceDescription ->
                val foundPlayerFactory = contentPlayerRegistry.getSupportedFactory(sourceDescription)
                // Media3PlayerFactory is the fallback when no registered factory accepts the
                // source, including when the registry is empty.
                val selectedPlayerFactory = foundPlayerFactory ?: Media3PlayerFactory
                // When switching from fMP4 to fMP4 we dispose the current player and create a new one
                if (selectedPlayerFactory != currentContentPlayerFactory || selectedPlayerFactory.getContentPlayerType() == ContentPlayerType.FMP4) {
                    // Two sources in a row that both resolve to Media3PlayerFactory keep the
                    // existing delegate. A different factory, or any FMP4 factory (even after
                    // another FMP4 one), builds a new delegate.
                    currentContentPlayerFactory = selectedPlayerFactory
                    replacePlayer(selectedPlayerFactory.createPlayer(context, viewsHolder, config, lifecycleManager, network))
                }
        }
    }

    fun replacePlayer(newPlayer: ContentPlayer) {
        val oldPlayer = currentPlayer()

        // These settings are read before the old delegate is swapped out and destroyed, so they
        // come from a live player.
        val preload = oldPlayer.preload
        val playbackRate = oldPlayer.playbackRate
        val volume = oldPlayer.volume
        val muted = oldPlayer.isMuted

        // The track lists this player exposes are emptied, so entries from the old delegate do not
        // sit beside the new one's.
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        // Detaching first and attaching only after swapPlayer means the views holder never points
        // at a delegate other than the one currentPlayer returns.
        viewsHolder.setContentPlayer(null)
        swapPlayer(newPlayer)
        viewsHolder.setContentPlayer(newPlayer)
        // the old player is detached now and can be destroyed
        oldPlayer.destroy(null)
        // carry the old player's settings over to the new one
        newPlayer.preload = preload
        // These assignments run through the new delegate's setters after the swap, so any events
        // they dispatch come from the active delegate.
        newPlayer.playbackRate = playbackRate
        newPlayer.volume = volume
        newPlayer.isMuted = muted
    }

    /*
     * Special 'delegate' methods
     */

    override fun invalidatePlayer(exception: ValsaFenException) {
        // Only the first invalidation replaces the delegate and fires ErrorEvent; later calls
        // return early while isInvalid reports true.
        if (isInvalid) {
            return
        }
        // Recording the error factory means a later selectContentPlayer for any source sees a
        // different factory and builds a fresh delegate.
        currentContentPlayerFactory = CustomContentPlayer.ErrorContentPlayerFactory
        replacePlayer(CustomContentPlayer(context, exception, viewsHolder))

        dispatchEvent(ErrorEvent(Date(), exception))
    }

    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        // A player is chosen for the source only while the dummy is still in place. Otherwise the
        // current delegate is asked to preload, whichever factory built it.
        if  (currentPlayer() is DummyContentPlayer) {
            selectContentPlayer(source)
        }
        currentPlayer().preloadSource(source, config)
    }

    override fun reset(callback: ResultCallback<Void?>?) {
        // The shutter is added and the overlay cleared before the base reset.
        viewsHolder.addShutter()
        viewsHolder.getOverlay().clear()
        super.reset(callback)
    }

    /*
     * Rendering target / surfaces
     */

    override fun getRenderingTarget(): RenderingTarget {
        // The rendering target and surface come from the views holder, not the delegate.
        return viewsHolder.getRenderingTarget()
    }
    override fun getSurface(): Surface? {
        return viewsHolder.getSurface()
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        viewsHolder.setAspectRatio(aspectRatio)
        // The aspect ratio goes both to the views holder and, through super, to the base player.
        super.setAspectRatio(aspectRatio)
    }

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        // Once the player is invalid, custom surface and rendering target changes are dropped.
        if (isInvalid) {
            return
        }
        viewsHolder.setCustomSurface(surface, width, height)
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget) {
        if (isInvalid) {
            return
        }
        viewsHolder.setRenderingTarget(renderingTarget)
    }

    override fun setSource(
        description: SourceDescription?,
        config: ValsaFenConfig,
        callback: ResultCallback<Void?>?
    ) {
        // The delegate is selected inside reset's callback, so a new player is created only after
        // the reset, and super.setSource then applies the source to it.
        reset {
            selectContentPlayer(description)
            super.setSource(description, config, callback)
        }
    }

    override fun setSurface(surface: Surface?) {
        // intentionally a no-op
    }

    override fun switchToPreloaded() {
        currentPlayer().switchToPreloaded()
    }
}
