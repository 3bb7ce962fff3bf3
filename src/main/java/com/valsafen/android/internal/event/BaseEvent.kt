package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventType
import java.util.Date

/**
 * Base of the event implementations: the type the event is dispatched as and its creation time.
 */
open class BaseEvent<E : Event<E>>(
    override val type: EventType<E>,
    override val date: Date,
) : Event<E> {
    override fun toString(): String = "type=$type, date=$date"
}
