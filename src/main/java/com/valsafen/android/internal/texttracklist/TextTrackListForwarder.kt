/*
 * Mirrors whichever inner text track list is set as the current context. On attach it copies the
 * context's tracks and starts listening to the context. Add and remove events from the context are
 * replayed as local addTrack and removeTrack calls, and other list events are dispatched again
 * synchronously. Replacing currentContext detaches the old list before attaching the new one.
 * destroy detaches the current list and drops all of this list's own listeners.
 */
package com.valsafen.android.internal.texttracklist

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

class TextTrackListForwarder(context: TextTrackListImpl) : TextTrackListImpl(false) {

    /**
     * One listener instance is kept so the same reference can be removed again in detachContext.
     */
    private val forwardEvents: EventListener<TrackListEvent<*, *>> = EventListener { event ->
        dispatchTrackListEvent(event)
    }

    var currentContext: TextTrackListImpl = context
        set(newContext) {
            // Assigning the same list does nothing, which avoids removing and re-adding every
            // track.
            if (newContext === field) return
            detachContext(field)
            field = newContext
            attachContext(newContext)
        }

    init {
        attachContext(context)
    }

    private fun dispatchTrackListEvent(event: TrackListEvent<*, *>) {
        when (event) {
            is AddTrackEvent -> addTrack(event.track)
            is RemoveTrackEvent -> removeTrack(event.track)
            else -> dispatchEventSync(event)
        }
    }

    private fun attachContext(context: TextTrackListImpl) {
        // Tracks that were already showing get a change notification once forwarding is in place.
        val showing = context.filter { it.mode == TextTrackMode.SHOWING }
        // Existing tracks are copied before the listener is attached, so only later changes arrive
        // as events.
        context.forEach { addTrack(it) }
        context.addAllEventListener(forwardEvents)
        showing.forEach { (it as TextTrackImpl).change() }
    }

    private fun detachContext(context: TextTrackListImpl) {
        context.removeAllEventListener(forwardEvents)
        context.forEach { removeTrack(it) }
    }

    fun destroy() {
        detachContext(currentContext)
        removeAllEventListeners()
    }
}
