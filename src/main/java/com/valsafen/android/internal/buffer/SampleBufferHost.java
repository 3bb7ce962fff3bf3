/*
 * Host contract that accepts SampleInput, tells a Listener about additions, and exposes its pool,
 * resettable handle, readiness and range removal.
 */
package com.valsafen.android.internal.buffer;

public interface SampleBufferHost {

    void setListener(Listener listener);

    boolean addSample(SampleInput sample);

    void destroy();

    interface Listener {
        void onSamplesAdded(boolean newData);
    }

    SampleBufferPool getSampleBufferPool();

    Resettable getType();

    boolean isPrepared();

    void removeRange(long fromUs, long toUs);
}
