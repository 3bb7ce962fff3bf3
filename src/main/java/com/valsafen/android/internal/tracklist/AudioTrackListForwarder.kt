/*
 * Mirrors a source audio list. On attach, it adds the source's tracks and listens to all of the
 * source's events. The source's add and remove events replay through this list's own addTrack and
 * removeTrack, so its listeners receive events from this list. Any other event is re-dispatched
 * synchronously as it is.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.audio.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.tracklist.TrackListEvent

/**
 * Presents the tracks of whichever audio list is current as its own and re-dispatches that list's
 * events.
 */
class AudioTrackListForwarder(context: AbstractTrackList) : AbstractTrackList() {

    private val forwardEvents = EventListener<TrackListEvent<*, *>> { event ->
        when (event) {
            is AddTrackEvent -> addTrack(event.track)
            is RemoveTrackEvent -> removeTrack(event.track)
            else -> dispatchEventSync(event)
        }
    }

    var currentContext: AbstractTrackList = context
        set(newContext) {
            // Setting the same list again does nothing, so no remove and re-add events fire.
            if (newContext === field) return
            detachContext(field)
            field = newContext
            attachContext(newContext)
        }

    init {
        attachContext(context)
    }

    private fun attachContext(context: AbstractTrackList) {
        context.forEach { addTrack(it) }
        context.addAllEventListener(forwardEvents)
    }

    private fun detachContext(context: AbstractTrackList) {
        context.removeAllEventListener(forwardEvents)
        context.forEach { removeTrack(it) }
    }

    /**
     * Detaches the source and drops every listener of this list, after which it no longer follows
     * any source.
     */
    fun destroy() {
        detachContext(currentContext)
        removeAllEventListeners()
    }
}
