/*
 * Acts as the player's Chromecast while delegating every call to a replaceable
 * InternalCastIntegration. With no integration attached it reports UNAVAILABLE, not casting, no
 * error and no receiver name, and its commands do nothing. It re-dispatches the integration's
 * state-change and error events to its own listeners through one shared listener object. Replacing
 * the integration moves those listeners and the stored connection callback from the old
 * integration to the new one. It then emits a state change if the visible state differs, and an
 * error event if the new integration already holds an error.
 */
package com.valsafen.android.internal.cast3

import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.Chromecast
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.chromecast.ChromecastEvent
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.chromecastevent.ChromecastErrorEvent
import com.valsafen.android.internal.chromecastevent.ChromecastStateChangeEvent
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.Date

class ChromecastProxy : EventDispatcherImpl<ChromecastEvent<*>>(), Chromecast {
    /**
     * Kept here so it survives integration swaps and is reapplied to each new integration.
     */
    private var callback: ChromecastConnectionCallback? = null

    /**
     * A single stable instance is needed so the same reference can later be removed from an old
     * integration.
     */
    private val forwardChromecastEvent = EventListener<ChromecastEvent<*>> { event ->
        forwardEvent(event)
    }

    var castIntegration: InternalCastIntegration? = null
        set(value) {
            // Read before the swap; for example, going from no integration (UNAVAILABLE) to one in
            // CONNECTED fires one STATECHANGE carrying CONNECTED.
            val oldState = state
            field?.let { oldCast ->
                oldCast.removeEventListener(ChromecastEventTypes.STATECHANGE, forwardChromecastEvent)
                oldCast.removeEventListener(ChromecastEventTypes.ERROR, forwardChromecastEvent)
        		// Reset the connection callback.
                oldCast.setConnectionCallback(null)
            }
            // Assign the field.
            field = value
            value?.let { newCast: InternalCastIntegration ->
                newCast.addEventListener(ChromecastEventTypes.STATECHANGE, forwardChromecastEvent)
                newCast.addEventListener(ChromecastEventTypes.ERROR, forwardChromecastEvent)
        		// Reapply the connection callback.
                newCast.setConnectionCallback(this.callback)
            }
            val newState = state
            // States are compared by reference, and no event is sent when old and new integrations
            // report the same state.
            if (newState !== oldState) {
                dispatchEvent(ChromecastStateChangeEvent(ChromecastEventTypes.STATECHANGE, Date(), newState))
            }
            // Dispatched after the state change, so listeners see the new state before any
            // pre-existing error of the new integration.
            value?.error?.let { error ->
                dispatchEvent(ChromecastErrorEvent(ChromecastEventTypes.ERROR, Date(), error))
            }
        }

    private fun forwardEvent(event: ChromecastEvent<*>) {
        dispatchEvent(event)
    }

    fun exit() {
        castIntegration?.exit()
    }

    val castStrategy: CastStrategy?
        get() = castIntegration?.castStrategy

    override fun getError(): CastError? {
        return castIntegration?.error
    }

    override fun getReceiverName(): String? {
        return castIntegration?.receiverName
    }

    override fun getState(): PlayerCastState {
        return castIntegration?.state ?: PlayerCastState.UNAVAILABLE
    }

    override fun isCasting(): Boolean {
        return castIntegration?.isCasting ?: false
    }

    override fun join() {
        castIntegration?.join()
    }

    override fun leave() {
        castIntegration?.leave()
    }

    override fun setConnectionCallback(callback: ChromecastConnectionCallback?) {
        // Stored even when no integration is attached, so a later assignment still receives it.
        this.callback = callback
        castIntegration?.let {
            it.setConnectionCallback(callback)
        }
    }

    override fun start() {
        castIntegration?.start()
    }

    override fun stop() {
        castIntegration?.stop()
    }
}
