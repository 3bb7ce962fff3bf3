package com.valsafen.android.internal.y

import android.os.Handler
import android.os.Looper
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners per event type, plus listeners for every event, and dispatches to them. [E] is an
 * [Event] type (left unbounded so Java code can name raw event types). A listener is registered at
 * most once per type. Listeners of the event's type run first, in
 * registration order, then the listeners for every event.
 */
open class EventDispatcherImpl<E> : EventDispatcher<E> {

    private val listenersByType = ConcurrentHashMap<EventType<*>, CopyOnWriteArrayList<EventListener<*>>>()
    private val allEventListeners = CopyOnWriteArrayList<EventListener<E>>()
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<T>) {
        listenersByType.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    override fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<T>) {
        listenersByType[type]?.remove(listener)
    }

    fun addAllEventListener(listener: EventListener<E>) {
        allEventListeners.addIfAbsent(listener)
    }

    fun removeAllEventListener(listener: EventListener<E>) {
        allEventListeners.remove(listener)
    }

    open fun removeAllEventListeners() {
        listenersByType.clear()
        allEventListeners.clear()
    }

    /**
     * Dispatches on the main thread: at once when called there, otherwise posted to it.
     */
    open fun dispatchEvent(event: E) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchEventSync(event)
        } else {
            mainHandler.post { dispatchEventSync(event) }
        }
    }

    /**
     * Dispatches on the calling thread. Listeners added or removed while dispatching take effect
     * from the next event on.
     */
    open fun dispatchEventSync(event: E) {
        listenersByType[(event as Event<*>).type]?.forEach {
            @Suppress("UNCHECKED_CAST")
            (it as EventListener<E>).handleEvent(event)
        }
        allEventListeners.forEach { it.handleEvent(event) }
    }
}
