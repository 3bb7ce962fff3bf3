package com.valsafen.android.internal.texttracklist

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackList
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The text track list of a player. With [followTrackChanges], a mode change of a track in the list
 * is dispatched as a change event of the list.
 */
open class TextTrackListImpl @JvmOverloads constructor(
    private val followTrackChanges: Boolean = true
) : EventDispatcherImpl<TrackListEvent<*, *>>(), TextTrackList {

    private val tracks = CopyOnWriteArrayList<TextTrack>()

    private val onTrackChange = EventListener<ChangeEvent> { event ->
        trackListChange(event.track)
    }

    override fun length(): Int = tracks.size

    override fun getItem(index: Int): TextTrack = tracks[index]

    override fun iterator(): MutableIterator<TextTrack> = tracks.iterator()

    fun containsTrack(track: TextTrack): Boolean = tracks.contains(track)

    /**
     * A track already in the list is not added again and dispatches nothing.
     */
    fun addTrack(track: TextTrack) {
        if (!tracks.addIfAbsent(track)) {
            return
        }
        if (followTrackChanges) {
            track.addEventListener(TextTrackEventTypes.CHANGE, onTrackChange)
        }
        dispatchEvent(AddTextTrackEvent(TextTrackListEventTypes.ADDTRACK, Date(), track))
    }

    fun removeTrack(track: TextTrack) {
        if (!tracks.remove(track)) {
            return
        }
        if (followTrackChanges) {
            track.removeEventListener(TextTrackEventTypes.CHANGE, onTrackChange)
        }
        dispatchEvent(RemoveTextTrackEvent(TextTrackListEventTypes.REMOVETRACK, Date(), track))
    }

    fun trackListChange(track: TextTrack) {
        dispatchEvent(TextTrackListChangeEvent(TextTrackListEventTypes.TRACKLISTCHANGE, Date(), track))
    }

    /**
     * Removes every track, dispatching a remove event for each.
     */
    fun clear() {
        tracks.forEach { removeTrack(it) }
    }
}
