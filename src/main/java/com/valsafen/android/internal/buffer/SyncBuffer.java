package com.valsafen.android.internal.buffer;

import com.valsafen.mediacodec.playerext.AVSynchronizer;

/**
 * Decoded audio waiting to be played out, in presentation order. Samples that the playback clock
 * has already passed by more than SampleBufferPool.MAX_DISTANCE_US are dropped when the head is
 * read, so audio catches up after a stall instead of lagging behind video.
 */
public class SyncBuffer {
    private final AVSynchronizer synchronizer;
    private final SampleBuffer samples = new SampleBuffer(SampleBuffer.BufferType.AUDIO_RENDER);

    public SyncBuffer(AVSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /**
     * A sample that does not follow the queued ones restarts the queue with it.
     */
    public int addSample(Sample sample) {
        synchronized (samples) {
            int result = samples.addSample(sample);
            if (result == SampleSource.RESULT_DISCONTINUITY) {
                samples.discardAll();
                result = samples.addSample(sample);
            }
            return result;
        }
    }

    public Sample peekSample() {
        synchronized (samples) {
            long now = synchronizer.isRunning() ? synchronizer.getCurrentTime() : Long.MIN_VALUE;
            while (samples.hasUnreadSamples()) {
                Sample head = samples.samples.get(samples.getCurrentIndex());
                if (now == Long.MIN_VALUE || head.getPtsUs() + head.getDurationUs() + SampleBufferPool.MAX_DISTANCE_US >= now) {
                    return head;
                }
                samples.takeNextSample();
                samples.skipFirst();
            }
            return null;
        }
    }

    /**
     * Removes the head once it has been played out.
     */
    public Sample pollSample() {
        synchronized (samples) {
            Sample head = samples.takeNextSample();
            if (head != null) {
                samples.skipFirst();
            }
            return head;
        }
    }

    public boolean isEmpty() {
        synchronized (samples) {
            return !samples.hasUnreadSamples();
        }
    }

    public void flush() {
        synchronized (samples) {
            samples.discardAll();
        }
    }

    public void reset() {
        flush();
    }
}
