/*
 * Typed keys for text track list events, each tied to the event a listener receives, which carries
 * a TextTrack.
 */
package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.EventType

/**
 * The event types of a text track list.
 */
object TextTrackListEventTypes {
    @JvmField
    val ADDTRACK: EventType<AddTrackEvent> = EventType("addtrack")

    @JvmField
    val REMOVETRACK: EventType<RemoveTrackEvent> = EventType("removetrack")

    /**
     * This "change" name is shared with the audio and video track lists.
     */
    @JvmField
    val TRACKLISTCHANGE: EventType<TrackListChangeEvent> = EventType("change")
}
