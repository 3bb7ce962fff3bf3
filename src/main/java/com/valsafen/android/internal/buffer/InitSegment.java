package com.valsafen.android.internal.buffer;

import java.nio.ByteBuffer;

/**
 * A segment that carries the track description (moov); it may carry media as well.
 */
public class InitSegment extends SampleInput {
    public InitSegment(int callbackId, ByteBuffer data, long timeOffset) {
        super(callbackId, data, timeOffset);
    }

    @Override
    public boolean isInit() {
        return true;
    }

    @Override
    public InitSegment copy() {
        return new InitSegment(0, copyData(), getTimeOffset());
    }
}
