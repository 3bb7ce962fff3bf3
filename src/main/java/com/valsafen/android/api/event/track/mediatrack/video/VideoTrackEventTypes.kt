/*
 * Typed keys for the events a single video track dispatches: active quality switches, target
 * quality changes, and enabling or disabling.
 */
package com.valsafen.android.api.event.track.mediatrack.video

import com.valsafen.android.api.event.EventType

/**
 * The event types of a video track.
 */
object VideoTrackEventTypes {
    @JvmField
    val ACTIVEQUALITYCHANGEDEVENT: EventType<ActiveQualityChangedEvent> = EventType("activequalitychanged")

    @JvmField
    val TARGETQUALITYCHANGEDEVENT: EventType<TargetQualityChangedEvent> = EventType("targetqualitychanged")

    /**
     * Shares "change" with the video track list's TRACKLISTCHANGE but is keyed to ChangeEvent.
     */
    @JvmField
    val CHANGE: EventType<ChangeEvent> = EventType("change")
}
