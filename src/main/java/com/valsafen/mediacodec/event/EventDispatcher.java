/*
 * Contract for routing pipeline events to listeners keyed by EventType; the array overloads apply
 * one listener to several types at once, and the ? super EV bound lets a listener of a wider event
 * type register.
 */
package com.valsafen.mediacodec.event;

public interface EventDispatcher {
    <EV extends Event<?>> void addEventListener(EventType<EV> type, EventListener<? super EV> listener);

    <EV extends Event<?>> void addEventListener(EventType<EV>[] types, EventListener<? super EV> listener);

    <EV extends Event<?>> void removeEventListener(EventType<EV> type, EventListener<? super EV> listener);

    <EV extends Event<?>> void removeEventListener(EventType<EV>[] types, EventListener<? super EV> listener);

    void dispatchEvent(Event<?> event);

    /**
     * Dispatches an event that carries nothing but its type.
     */
    void dispatchEvent(EventType<EmptyEvent> eventType);
}
