/*
 * Typed keys for audio track list events, each tied to the event a listener receives, which
 * carries a MediaTrack<AudioQuality>.
 */
package com.valsafen.android.api.event.track.mediatrack.audio.list

import com.valsafen.android.api.event.EventType

/**
 * The event types of an audio track list.
 */
object AudioTrackListEventTypes {
    @JvmField
    val ADDTRACK: EventType<AddTrackEvent> = EventType("addtrack")

    @JvmField
    val REMOVETRACK: EventType<RemoveTrackEvent> = EventType("removetrack")

    /**
     * The name "change" is also used by the video and text track lists.
     */
    @JvmField
    val TRACKLISTCHANGE: EventType<TrackListChangeEvent> = EventType("change")
}
