package com.valsafen.android.api.event

/**
 * Something that dispatches events of type [E] to the listeners registered per event type.
 */
interface EventDispatcher<E> {
    fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<T>)

    fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<T>)
}
