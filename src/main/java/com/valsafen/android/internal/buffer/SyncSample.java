/*
 * BaseSample variant whose isKeyFrame always returns true; its constructor passes every argument
 * to BaseSample unchanged.
 */
package com.valsafen.android.internal.buffer;

import java.nio.ByteBuffer;

public class SyncSample extends BaseSample {
    public SyncSample(long timeUs, ByteBuffer buffer, long ptsUs, long durationUs) {
        super(timeUs, buffer, ptsUs, durationUs);
    }

    @Override
    public boolean isKeyFrame() {
        return true;
    }
}
