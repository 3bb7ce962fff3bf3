package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the audio and video track lists: keeps the tracks in insertion order and dispatches an
 * add, remove or change event for each change.
 */
abstract class MediaTrackListImpl<Q : Quality> : EventDispatcherImpl<TrackListEvent<*, *>>(), MediaTrackList<Q> {

    private val tracks = CopyOnWriteArrayList<MediaTrack<Q>>()

    protected abstract fun createAddTrackEvent(track: MediaTrack<Q>): TrackListEvent<*, *>

    protected abstract fun createRemoveTrackEvent(track: MediaTrack<Q>): TrackListEvent<*, *>

    protected abstract fun createTrackListChangeEvent(track: MediaTrack<Q>): TrackListEvent<*, *>

    override fun length(): Int = tracks.size

    override fun getItem(index: Int): MediaTrack<Q> = tracks[index]

    override fun iterator(): MutableIterator<MediaTrack<Q>> = tracks.iterator()

    fun containsTrack(track: MediaTrack<Q>): Boolean = tracks.contains(track)

    /**
     * A track already in the list is not added again and dispatches nothing.
     */
    fun addTrack(track: MediaTrack<Q>) {
        if (tracks.addIfAbsent(track)) {
            dispatchEvent(createAddTrackEvent(track))
        }
    }

    fun removeTrack(track: MediaTrack<Q>) {
        if (tracks.remove(track)) {
            dispatchEvent(createRemoveTrackEvent(track))
        }
    }

    /**
     * Reports that [track] became the active track of the list.
     */
    fun trackListChange(track: MediaTrack<Q>) {
        dispatchEvent(createTrackListChangeEvent(track))
    }

    /**
     * Removes every track, dispatching a remove event for each.
     */
    fun clear() {
        tracks.forEach { removeTrack(it) }
    }
}
