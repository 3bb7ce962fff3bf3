package com.valsafen.android.api.event

import java.util.Date

/**
 * An event dispatched by the player or one of its components.
 */
interface Event<E : Event<E>> {
    /**
     * The type this event was dispatched as.
     */
    val type: EventType<E>

    /**
     * The time the event was created.
     */
    val date: Date
}
