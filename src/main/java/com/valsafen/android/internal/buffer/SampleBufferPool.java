/*
 * Wraps one track's SampleBuffer for a player. enqueue admits samples inside the playback window,
 * frees room by byte budget and age, and restarts the buffer on a discontinuity; nextSample, seek
 * and removeRange serve the reading side. Changes end in updateSourceRange, which reports the
 * buffer's bounds and buffered duration to the shared AVSynchronizer and then calls the subclass's
 * onSamplesReady. Pools that are not video also own a SyncBuffer renderer that receives addSample
 * and is reset when the buffer is seeked or emptied. The locking entry points call the
 * SampleBuffer's unlocked methods while holding the pool's lock.
 */
package com.valsafen.android.internal.buffer;

import com.valsafen.android.internal.hesp2.HespConfig;
import com.valsafen.android.internal.p3.Format;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

import java.util.List;

import static com.valsafen.android.internal.logging.LogManager.logInfo;

public abstract class SampleBufferPool implements SampleBufferHost, SampleSource, Resettable {

    /**
     * Margin in microseconds used by the overlap and outside tests in removeRange, and as how far
     * behind the synchronizer clock enqueue keeps samples.
     */
    public static final long MAX_DISTANCE_US = 100000L;
    /**
     * Slack added on both sides of the playback window, also used by isInside.
     */
    public static final long SEEK_TOLERANCE_US = 1000L;
    public static final long SEEK_MARGIN_US = 1000L;

    public final AVSynchronizer synchronizer;
    public final boolean isVideo;
    public final boolean isAudio;
    /**
     * latency is compared in enqueue with the buffer's summed sample sizes, and maxBufferUs caps
     * the buffered time span.
     */
    public final long latency;
    public final long maxBufferUs;
    public final String mimeType;

    /**
     * Created only for pools that are not video; it receives addSample and is reset on seek and
     * clear.
     */
    public SyncBuffer renderer;
    public Format currentFormat;
    public SampleBuffer sampleBuffer;
    public String logTag = "SampleBufferPool";
    /**
     * Admission window for isExpired, set by setWindow; by default it starts at 0 and has no end.
     */
    public long windowStart = 0;
    public long windowEnd = Long.MAX_VALUE;

    public SampleBufferPool(String mimeType, AVSynchronizer synchronizer) {
        this.mimeType = mimeType;
        this.synchronizer = synchronizer;
        this.isVideo = HespConfig.isVideoMime(mimeType);
        this.isAudio = HespConfig.isAudioMime(mimeType);
        // Video pools get no renderer, so addSample returns RESULT_NO_SOURCE for them; every pool
        // gets a 30 000 000 µs (30 s) span cap.
        if (isVideo) {
            latency = HespConfig.getHeapHalfBytes();
            maxBufferUs = 30000000L;
        } else {
            renderer = new SyncBuffer(synchronizer);
            latency = HespConfig.getMemoryChunkBytes();
            maxBufferUs = 30000000L;
        }
        currentFormat =null;
        recreateBuffer();
        logTag += isAudio ? "_A" : "_V";
    }

    @Override
    public int addSample(Sample sample) {
        if (renderer != null) {
            return renderer.addSample(sample);
        } else {
            return RESULT_NO_SOURCE;
        }
    }

    public abstract void onSamplesReady();

    @Override
    public long seek(long timeUs) {
        synchronized (this) {
            logInfo(logTag, "Start seeking to: " + timeUs);
            // seekTo returns -1 when the target is not buffered. Only a successful seek resets the
            // renderer, but the range is republished either way.
            timeUs = sampleBuffer.seekTo(timeUs);
            if (timeUs != -1) {
                if (renderer != null) {
                    renderer.reset();
                }
            }
            updateSourceRange();
            return timeUs;
        }
    }

    @Override
    public void flush() {
        if (renderer != null) {
            renderer.flush();
        }
    }

    @Override
    public void removeRange(long fromUs, long toUs) {
        synchronized (this) {
            // Milliseconds, used only for the log line.
            final long startRmv = fromUs / 1000;
            final long endRmv = toUs / 1000;
            logInfo(logTag, "Calling remove: " + startRmv + "  " + endRmv);
            countRemoveCall();

            // Clears everything when the buffer is empty, the range is empty or inverted, or it
            // reaches within MAX_DISTANCE_US of both buffer edges. Example: a buffer of 1 000
            // 000–5 000 000 and a range of 1 050 000–4 950 000 give 1 050 000 < 1 100 000 and 4
            // 950 000 > 4 900 000, so all is cleared.
            if (!sampleBuffer.hasSamples() || toUs <= fromUs || overlapsBuffer(fromUs, toUs, sampleBuffer)) {
                clearBuffer();
            } else {
                // A range beyond either edge by that margin leaves the samples in place.
                if (isOutside(fromUs, toUs, sampleBuffer)) {
                    updateSourceRange();
                } else {
                    if (sampleBuffer.hasSamples()) {
                        sampleBuffer.removeRange(fromUs, toUs);
                    }
                    // If the partial removal emptied the buffer, the renderer is reset too.
                    if (renderer != null && !sampleBuffer.hasSamples()) {
                        renderer.reset();
                    }
                    updateSourceRange();
                }
            }
        }
    }

    public int enqueue(Sample sample) {
        synchronized (this) {
            // Samples outside the playback window are dropped but reported as RESULT_OK.
            if (isExpired(sample)) {
                return RESULT_OK;
            }
            // Stamps the format object set by setFormat; SampleBuffer.seekTo compares these
            // references.
            sample.setFormat(currentFormat);
            long newSize = sample.getSize();
            long bufferDuration =  sampleBuffer.getBufferedSize();
            // Over the byte budget, leading already-read data must be freed to fit the new
            // sample's size. If that fails, the sample is not stored and RESULT_NEED_DATA is
            // returned.
            if (bufferDuration > latency && !sampleBuffer.makeRoom(newSize)) {
                updateSourceRange();
                return RESULT_NEED_DATA;
            }

            if (maxBufferUs > 0) {
                // While the span exceeds maxBufferUs, drops leading runs up to a sync sample more
                // than MAX_DISTANCE_US behind the synchronizer's current time.
                sampleBuffer.removeUntil(maxBufferUs, synchronizer.getCurrentTime() - MAX_DISTANCE_US);
            }
            int result = sampleBuffer.addSample(sample);
            switch (result) {
                case RESULT_OK:
                    break;
                case RESULT_DISCONTINUITY:
                    // A discontinuous sample starts a fresh buffer: the old one is dropped along
                    // with its synchronizer state, and the sample is added again to the empty
                    // buffer, which always accepts it.
                    clearBuffer();
                    result = sampleBuffer.addSample(sample);
                    break;
                case RESULT_FORMAT_CHANGED:
                    result = RESULT_OK;
                    break;
                default:
                    break;
            }
            updateSourceRange();
            return result;
        }
    }

    @Override
    public void clean() {
        synchronized (this) {
            clearBuffer();
        }
    }

    @Override
    public Sample nextSample() {
        Sample sample;
        synchronized (this) {
            sample = sampleBuffer.takeNextSample();
            // Reports a latency of 0 when no sample was available.
            reportLatency(sample == null);
            if(isVideo) {
                if (sample != null) {
                    synchronizer.setVideoLatency(sampleBuffer.getBufferedDuration());
                }
            }
        }
        return sample;
    }

    public void setFormat(Format format) {
        synchronized (this) {
            if (currentFormat != format) {//reference intentionally
                // Each change of format object counts one quality change for this track.
                countQualityChange();
                currentFormat = format;
            }
        }
    }

    public boolean isAudioPool() {
        return isAudio;
    }

    @Override
    public void destroy() {
        clean();
    }

    @Override
    public SampleBufferPool getSampleBufferPool() {
        return this;
    }

    @Override
    public Sample getRenderer() {
        return renderer != null ? renderer.peekSample() : null;
    }

    @Override
    public List<Long> getRanges() {
        synchronized (this) {
            return sampleBuffer.collectRanges();
        }
    }

    @Override
    public Resettable getType() {
        return this;
    }

    public void signalEndOfStream() {
        synchronized (this) {
            sampleBuffer.appendEndOfStream();
        }
    }

    public final void clearBuffer() {
        // A new SampleBuffer drops every sample, gap and the cursor at once; pools that are not
        // video always have a renderer to reset.
        recreateBuffer();
        if (isVideo) {
            synchronizer.removeVideo();
        } else {
            renderer.reset();
            synchronizer.removeAudio();
        }
        updateSourceRange();
    }

    /**
     * Returns the summed sample sizes from getBufferedSize, not SampleBuffer.getBufferedDuration.
     */
    public final long getBufferedDuration() {
        return sampleBuffer.getBufferedSize();
    }

    @Override
    public void reset() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    public final void updateSourceRange() {
        // Pools that are not audio report through the video calls; onSamplesReady runs last, after
        // the synchronizer has the new bounds.
        if (isAudio) {
            synchronizer.setAudioSourceRange(sampleBuffer.getStartTime(), sampleBuffer.getEndTime());
            synchronizer.setAudioSourceLatency(sampleBuffer.getBufferedDuration());
        } else {
            synchronizer.setVideoSourceRange(sampleBuffer.getStartTime(), sampleBuffer.getEndTime());
            synchronizer.setVideoLatency(sampleBuffer.getBufferedDuration());
        }
        onSamplesReady();
    }

    public final void recreateBuffer() {
        sampleBuffer = new SampleBuffer(isAudio ? SampleBuffer.BufferType.AUDIO : SampleBuffer.BufferType.VIDEO);
    }

    public final void reportLatency(boolean noData) {
        long latency = noData ? 0 : sampleBuffer.getBufferedDuration();
        if (isAudio) {
            HespMetricsCollector.getCollector().updateAudioLatency(latency);
        } else {
            HespMetricsCollector.getCollector().updateVideoLatency(latency);
        }
    }

    /**
     * True when the range starts before start + MAX_DISTANCE_US and ends after end -
     * MAX_DISTANCE_US.
     */
    public final boolean overlapsBuffer(long fromUs, long toUs, SampleBuffer buffer) {
        return buffer.hasSamples() && fromUs < buffer.getStartTime() + MAX_DISTANCE_US && toUs > buffer.getEndTime() - MAX_DISTANCE_US;
    }

    public final boolean isOutside(long fromUs, long toUs, SampleBuffer buffer) {
        // Example: for a buffer ending at 5 000 000, a range from 4 950 000 gives 4 950 000 > 4
        // 900 000, so it counts as outside.
        return !buffer.hasSamples() || fromUs > buffer.getEndTime() - MAX_DISTANCE_US || toUs < buffer.getStartTime() + MAX_DISTANCE_US;
    }

    public final boolean isInside(long time, SampleBuffer buffer) {
        if (buffer.hasSamples()) {
            final long start = buffer.getStartTime();
            final long end = buffer.getEndTime();
            // Accepts times from 1 ms before the start up to 1 ms before the end.
            return time >= start - SEEK_TOLERANCE_US && time <= end - SEEK_TOLERANCE_US;
        }
        return false;
    }

    public final boolean containsSample(Sample sample, SampleBuffer buffer) {
        return isInside(sample.getTimeUs(), buffer);
    }

    public final void countQualityChange() {
        if (isAudio) {
            HespMetricsCollector.getCollector().increaseQualityChangeAudio();
        } else {
            HespMetricsCollector.getCollector().increaseQualityChangeVideo();
        }
    }

    public final void countRemoveCall() {
        if (isAudio) {
            HespMetricsCollector.getCollector().increaseRemoveDataAudioCalls();
        } else {
            HespMetricsCollector.getCollector().increaseRemoveDataVideoCalls();
        }
    }

    public void setWindow(long start, long end) { //microseconds
        synchronized (this) {
            // Example: setWindow(2 000 000, 8 000 000) stores 1 999 000 and 8 001 000. An end
            // within 1000 of Long.MAX_VALUE is stored as Long.MAX_VALUE rather than overflowing.
            this.windowStart = start - SEEK_TOLERANCE_US;
            this.windowEnd = end;
            if (end < Long.MAX_VALUE - SEEK_TOLERANCE_US) {
                this.windowEnd = end + SEEK_TOLERANCE_US;
            } else {
                this.windowEnd = Long.MAX_VALUE;
            }
        }
    }

    public final boolean isExpired(Sample sample) {
        // A sample whose pts is at or after windowStart expires only if its time reaches
        // windowEnd; an earlier one expires only if it ends by windowStart. Example: windowStart 1
        // 999 000, pts 1 990 000 and duration 20 000 end at 2 010 000, so the sample is kept.
        if (sample.getPtsUs() >= windowStart) {
            return sample.getTimeUs() >= windowEnd;
        }
        return sample.getPtsUs() + sample.getDurationUs() <= windowStart;
    }
}
