package com.valsafen.android.api.event.track.mediatrack.quality

import com.valsafen.android.api.event.EventType

/**
 * The event types of a quality.
 */
object QualityEventTypes {
    @JvmField
    val UPDATE: EventType<UpdateQualityEvent> = EventType("update")
}
