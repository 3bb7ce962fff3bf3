package com.valsafen.android.internal.buffer;

import java.nio.ByteBuffer;

/**
 * A media segment handed to a buffer. A null data marks the end of the stream. The callback id
 * names the listener in SharedCallbackHelper that learns when the segment was parsed; 0 is none.
 */
public class SampleInput {
    private final int callbackId;
    private final ByteBuffer data;
    private final long timeOffset;

    public SampleInput(int callbackId, ByteBuffer data, long timeOffset) {
        this.callbackId = callbackId;
        this.data = data;
        this.timeOffset = timeOffset;
    }

    public int getCallbackId() {
        return callbackId;
    }

    /**
     * A view from the start of the data, so every reader starts at position 0.
     */
    public ByteBuffer getData() {
        if (data == null) {
            return null;
        }
        ByteBuffer view = data.duplicate();
        view.rewind();
        return view;
    }

    /**
     * Microseconds added to every sample time of this segment.
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    public boolean isEndOfStream() {
        return data == null;
    }

    public boolean isInit() {
        return false;
    }

    /**
     * A copy with its own data and no callback, so queueing it again completes nobody twice.
     */
    public SampleInput copy() {
        return new SampleInput(0, copyData(), timeOffset);
    }

    protected final ByteBuffer copyData() {
        if (data == null) {
            return null;
        }
        ByteBuffer source = getData();
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source);
        copy.rewind();
        return copy;
    }
}
