package com.valsafen.android.api.event

/**
 * Identifies one kind of event. Listeners are registered per type; types are compared by identity.
 */
open class EventType<E>(val name: String) {
    override fun toString(): String = name
}
