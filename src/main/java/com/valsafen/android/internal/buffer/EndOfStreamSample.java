package com.valsafen.android.internal.buffer;

/**
 * Marks the end of a track's media at the given time; it carries no data.
 */
public class EndOfStreamSample extends BaseSample {
    public EndOfStreamSample(long timeUs) {
        super(timeUs, null, timeUs, 0);
    }

    @Override
    public boolean isEndOfStream() {
        return true;
    }
}
