/*
 * Turns an EventDispatcher's listener callbacks into cold coroutine flows and one-shot suspending
 * waits. Each collection of eventFlow registers one listener under every given type, pushes events
 * into the flow's channel, and removes it from all those types when collection stops. nextEvent
 * and nextEventIf take the first event, or the first that passes the predicate, and then cancel
 * collection, which unregisters the listener.
 */
package com.valsafen.android.internal.y

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

private const val TAG = "EventDispatcher"

fun <E : Event<*>> EventDispatcher<in E>.eventFlow(eventTypes: List<EventType<out E>>): Flow<E> =
    callbackFlow {
        // A failed send is ignored.
        val eventListener = EventListener<E> { event -> trySendBlocking(event) }

        // The same listener instance goes under every type, so the removals in awaitClose match
        // these registrations.
        eventTypes.forEach { eventType -> this@eventFlow.addEventListener(eventType, eventListener) }

        // awaitClose suspends until the collector cancels; callbackFlow throws
        // IllegalStateException if its block finishes without it.
        awaitClose {
            eventTypes.forEach { eventType -> this@eventFlow.removeEventListener(eventType, eventListener) }
        }
    }

fun <E : Event<*>> EventDispatcher<in E>.eventFlow(vararg eventType: EventType<E>): Flow<E> =
    eventFlow(eventType.toList())

suspend fun <E : Event<*>> EventDispatcher<in E>.nextEvent(vararg types: EventType<E>): E =
    eventFlow(*types).first()

suspend fun <E : Event<*>> EventDispatcher<in E>.nextEventIf(vararg types: EventType<E>, predicate: (E) -> Boolean): E =
    eventFlow(*types).first { predicate(it) }
