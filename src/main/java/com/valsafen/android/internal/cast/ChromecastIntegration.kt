/*
 * Exposes the public cast API (join, leave, start, stop and state queries) and relays cast state
 * changes and errors as chromecast events to its own listeners. setup must run first: it creates
 * the ChromecastManager and hands it this object. Every public-interface method except getType and
 * getCastStrategy calls ensureSetup and throws until setup has run. The last reported error is
 * kept for getError. destroy clears the listeners, the flag, the error and the manager, so setup
 * can run again afterwards.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEvent
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.cast2.ChromecastPlayer
import com.valsafen.android.internal.chromecastevent.ChromecastErrorEvent as CastErrorEvent
import com.valsafen.android.internal.chromecastevent.ChromecastStateChangeEvent as CastStateChangeEvent
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.Date

internal class ChromecastIntegration(
    private val castConfiguration: CastConfiguration,
    private val playerConfiguration: ValsaFenConfig) : EventDispatcherImpl<ChromecastEvent<*>>(), CastIntegration, InternalCastIntegration, CastEventListener {

    /**
     * Null before setup and after destroy. The internal-interface methods use safe calls, so exit
     * and the activity callbacks do nothing in that state, without throwing.
     */
    private var controller: ChromecastManager? = null
    /**
     * Stops setup from running twice, and gates the public methods through ensureSetup; destroy
     * resets it.
     */
    private var initialized = false
    /**
     * Holds the most recent error until destroy. A later state change does not clear it.
     */
    private var error: CastError? = null

    override fun getType(): IntegrationType = IntegrationType.CAST

    /*
     * ----------------------------------------------------------------------------------------
     * Helpers
     * ----------------------------------------------------------------------------------------
     */

    fun ensureSetup() {
        // Checks only the flag. Since setup sets the flag and the controller together, the
        // controller is non-null whenever this passes.
        if (!initialized) {
            throw RuntimeException("Trying to use CastIntegration before it's setup, did you forgot to call addIntegration(CastIntegration) ?")
        }
    }

    /*
     * ----------------------------------------------------------------------------------------
     * Callbacks
     * ----------------------------------------------------------------------------------------
     */

    override fun onCastStateChanged(castState: PlayerCastState) {
        val event = CastStateChangeEvent(ChromecastEventTypes.STATECHANGE, Date(), castState)
        dispatchEvent(event)
    }

    override fun onCastError(castError: CastError) {
        // The error is stored before dispatching, so a listener that calls getError inside its
        // handler already sees this error.
        error = castError
        val event = CastErrorEvent(ChromecastEventTypes.ERROR, Date(), castError)
        dispatchEvent(event)
    }

    /*
     * ----------------------------------------------------------------------------------------
     * Public interface
     * ----------------------------------------------------------------------------------------
     */

    override fun getCastStrategy(): CastStrategy = castConfiguration.castStrategy

    override fun getError(): CastError? {
        ensureSetup()
        return error
    }

    override fun getReceiverName(): String? {
        ensureSetup()
        return controller?.getDeviceName()
    }

    override fun getState(): PlayerCastState {
        ensureSetup()
        return controller?.getCastState() ?: PlayerCastState.UNAVAILABLE
    }

    override fun isCasting(): Boolean {
        ensureSetup()
        // Compares the raw state value rather than using getCastState, so the two queries can be
        // answered from different sources.
        return controller?.getRawCastState() == 4
    }

    override fun join() {
        ensureSetup()
        // join and start make the same connect call and differ only in the flag: true here, false
        // in start.
        controller?.connect(true)
    }

    override fun leave() {
        ensureSetup()
        // leave and stop make the same disconnect call with opposite flags: false here, true in
        // stop.
        controller?.disconnect(false)
    }

    override fun start() {
        ensureSetup()
        controller?.connect(false)
    }

    override fun stop() {
        ensureSetup()
        controller?.disconnect(true)
    }

    override fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?) {
        ensureSetup()
        controller?.setConnectionCallback(chromecastConnectionCallback)
    }

    /*
     * ----------------------------------------------------------------------------------------
     * Internal interface
     * ----------------------------------------------------------------------------------------
     */

    override fun setup(chromecastRouter: ChromecastPlayer) {
        // A second call returns early and keeps the first controller, even if a different router
        // is passed.
        if (initialized) return
        initialized = true
        controller = ChromecastManager(chromecastRouter, castConfiguration, playerConfiguration, this)
    }

    override fun exit() {
        // exit neither disconnects nor releases anything; it only calls notifyAvailable on the
        // controller.
        controller?.notifyAvailable()
    }

    override fun onTPVActivityResume() {
        controller?.onActivityResume()
    }

    override fun onTPVActivityPause() {
        controller?.onActivityPause()
    }

    override fun destroy() {
        // Listeners are removed before the controller is released, so no event dispatched during
        // release reaches them.
        removeAllEventListeners()
        initialized = false
        error = null
        controller?.release()
        controller = null
    }
}
