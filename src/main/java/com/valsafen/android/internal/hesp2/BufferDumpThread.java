/*
 * A background thread that passes two sample buffer pools to HespDiagnostics.logTrackPair under
 * the buffers header, sleeping SAMPLE_INTERVAL_MS between passes, until it is interrupted. On exit
 * it clears the shared memoryThread, trackA and trackB fields in HespDiagnostics.
 */
package com.valsafen.android.internal.hesp2;

import com.valsafen.android.internal.buffer.SampleBufferPool;

public class BufferDumpThread extends Thread {
    public final SampleBufferPool firstPool;
    public final SampleBufferPool secondPool;

    public BufferDumpThread(String name, SampleBufferPool firstPool, SampleBufferPool secondPool) {
        super(name);
        this.firstPool = firstPool;
        this.secondPool = secondPool;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            HespDiagnostics.logTrackPair(HespDiagnostics.BUFFERS_HEADER, firstPool, secondPool);
            try {
                Thread.sleep(HespDiagnostics.SAMPLE_INTERVAL_MS);
                continue;
            } catch (Exception e) {
                // stop on interruption
            }
            // Reached only when sleep throws, as it does on interruption, so the loop ends instead
            // of running another pass.
            break;
        }
        HespDiagnostics.memoryThread = null;
        HespDiagnostics.trackA = null;
        HespDiagnostics.trackB = null;
    }
}
