package com.valsafen.mediacodec.event;

/**
 * An event of the MediaCodec pipeline.
 */
public interface Event<EV extends Event<EV>> {
    EventType<EV> getType();
}
