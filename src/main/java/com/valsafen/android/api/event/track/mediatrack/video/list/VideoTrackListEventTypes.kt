/*
 * Typed keys for video track list events, each tied to the event a listener receives, which
 * carries a MediaTrack<VideoQuality>.
 */
package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.EventType

/**
 * The event types of a video track list.
 */
object VideoTrackListEventTypes {
    @JvmField
    val ADDTRACK: EventType<AddTrackEvent> = EventType("addtrack")

    @JvmField
    val REMOVETRACK: EventType<RemoveTrackEvent> = EventType("removetrack")

    /**
     * The same name "change" keys TrackListChangeEvent here and ChangeEvent on a single track.
     */
    @JvmField
    val TRACKLISTCHANGE: EventType<TrackListChangeEvent> = EventType("change")
}
