/*
 * Payload-free event whose type comes from the caller, e.g. MARKENDAUDIO or MARKENDVIDEO.
 */
package com.valsafen.mediacodec.event;

public class EmptyEvent implements Event<EmptyEvent> {
    private final EventType<EmptyEvent> type;

    public EmptyEvent(EventType<EmptyEvent> type) {
        this.type = type;
    }

    @Override
    public EventType<EmptyEvent> getType() {
        return type;
    }
}
