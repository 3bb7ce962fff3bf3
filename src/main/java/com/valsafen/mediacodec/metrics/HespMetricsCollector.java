/*
 * Singleton that accumulates playback counters (seeks, quality changes, buffer removals, rendered
 * and dropped frames) and latest values (rate, latencies, last rendered timestamp). Every method
 * is synchronized on the one instance, so increments from different threads are not lost; only the
 * frame counts and the last rendered timestamp can be read back here.
 */
package com.valsafen.mediacodec.metrics;

/**
 * Process-wide counters of the MediaCodec pipeline.
 */
public final class HespMetricsCollector {
    /**
     * Created eagerly at class load, so getCollector needs no locking.
     */
    private static final HespMetricsCollector COLLECTOR = new HespMetricsCollector();

    private int seekNumber;
    /**
     * Normal speed until updatePlaybackRateMetrics is called.
     */
    private double playbackRate = 1.0;
    private long audioLatencyUs;
    private long videoLatencyUs;
    private int qualityChangesAudio;
    private int qualityChangesVideo;
    private int removeDataAudioCalls;
    private int removeDataVideoCalls;
    private long renderedVideoFrames;
    private long droppedVideoFrames;
    /**
     * -1 means no video frame has been rendered yet; increaseRenderedVideoFrames overwrites it
     * with each rendered frame's timestamp.
     */
    private long lastRenderedVideoPtsUs = -1;

    private HespMetricsCollector() {
    }

    public static HespMetricsCollector getCollector() {
        return COLLECTOR;
    }

    public synchronized void increaseSeekNumber() {
        seekNumber++;
    }

    public synchronized void updatePlaybackRateMetrics(double rate) {
        playbackRate = rate;
    }

    public synchronized void updateAudioLatency(long latencyUs) {
        audioLatencyUs = latencyUs;
    }

    public synchronized void updateVideoLatency(long latencyUs) {
        videoLatencyUs = latencyUs;
    }

    public synchronized void increaseQualityChangeAudio() {
        qualityChangesAudio++;
    }

    public synchronized void increaseQualityChangeVideo() {
        qualityChangesVideo++;
    }

    public synchronized void increaseRemoveDataAudioCalls() {
        removeDataAudioCalls++;
    }

    public synchronized void increaseRemoveDataVideoCalls() {
        removeDataVideoCalls++;
    }

    public synchronized void increaseRenderedVideoFrames(long ptsUs) {
        renderedVideoFrames++;
        lastRenderedVideoPtsUs = ptsUs;
    }

    public synchronized void increaseDroppedVideoFrames() {
        droppedVideoFrames++;
    }

    public synchronized long getRenderedVideoFrames() {
        return renderedVideoFrames;
    }

    public synchronized long getDroppedVideoFrames() {
        return droppedVideoFrames;
    }

    public synchronized long getLastRenderedVideoPtsUs() {
        return lastRenderedVideoPtsUs;
    }
}
