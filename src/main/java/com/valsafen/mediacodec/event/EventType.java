package com.valsafen.mediacodec.event;

/**
 * The type of a pipeline event; types are compared by identity.
 */
public final class EventType<EV extends Event<?>> {
    private final String name;

    public EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
