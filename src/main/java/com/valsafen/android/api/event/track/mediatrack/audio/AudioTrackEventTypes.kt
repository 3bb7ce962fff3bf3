package com.valsafen.android.api.event.track.mediatrack.audio

import com.valsafen.android.api.event.EventType

/**
 * The event types of an audio track.
 */
object AudioTrackEventTypes {
    @JvmField
    val ACTIVEQUALITYCHANGEDEVENT: EventType<ActiveQualityChangedEvent> = EventType("activequalitychanged")
}
