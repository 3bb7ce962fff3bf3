/*
 * Holds the single ad event type; AD_ERROR delivers an AdErrorEvent.
 */
package com.valsafen.android.api.event.ads

import com.valsafen.android.api.event.EventType

/**
 * The ad event types.
 */
object AdsEventTypes {
    @JvmField
    val AD_ERROR: EventType<AdErrorEvent> = EventType("aderror")
}
