/*
 * Callback invoked with events of the types it was registered for.
 */
package com.valsafen.mediacodec.event;

public interface EventListener<EV extends Event<?>> {
    void handleEvent(EV event);
}
