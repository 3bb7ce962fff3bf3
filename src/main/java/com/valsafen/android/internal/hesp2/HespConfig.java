/*
 * Holds tuning constants and switches in static fields, along with two mutable frame counters and
 * a mutable debug switch. A few values are computed once, when the class loads, from the running
 * platform: the maximum AudioTrack volume, half of the VM's heap limit, and a twentieth of that
 * half. The helper methods classify MIME strings by substring and return fixed values.
 */
package com.valsafen.android.internal.hesp2;

import android.media.AudioTrack;

public class HespConfig {
    // Feature flags and tuning constants
    public static final boolean ENABLE_DROP = false;
    public static final boolean ENABLE_EXTRA_LOG = false;
    public static final boolean ENABLE_VERBOSE = false;
    public static final boolean ENABLE_PREROLL = true;
    public static final long THRESHOLD_US = 100_000L;
    public static final int MIN_BUFFER_COUNT = 2;
    public static final int MAX_BUFFER_COUNT = 4;
    public static final int RETRY_COUNT = 8;
    public static final long DELAY_US = 80_000L;
    public static final int FRAME_RATE_LIMIT = 15;
    public static final double SPEED_DEFAULT = 1.0;
    public static final int PERCENT_MAX = 100;

    public static final long CHUNK_SIZE_BYTES = 3_276_800L;

    public static int framesRepeated = 0;
    public static int framesDropped = 0;

    public static final boolean ENABLE_SYNC = true;

    /**
     * Read from AudioTrack during class initialisation, so the first use of any HespConfig field
     * goes through the Android media API.
     */
    public static final double MAX_VOLUME = AudioTrack.getMaxVolume();
    /**
     * Taken from Runtime.maxMemory when the class loads; a 512 MiB limit gives 256 MiB here.
     */
    public static final long HEAP_HALF_BYTES = Runtime.getRuntime().maxMemory() / 2L;
    /**
     * One twentieth of the half heap, which is 5% of maxMemory; a 256 MiB half gives 12.8 MiB.
     */
    public static final long MEMORY_CHUNK_BYTES = HEAP_HALF_BYTES / 20L;

    public static final long START_OFFSET = 0;
    public static final long END_OFFSET = 0;

    public static final double EPSILON = 0.001;
    public static final double RATE_FACTOR = 1.5;

    public static final double LOW_WATERMARK_RATIO = 0.1;
    public static final double HIGH_WATERMARK_RATIO = 0.1;
    public static final double GAIN_FACTOR = 2.0;

    public static final int DECODER_TIMEOUT_MS = 10;
    public static final int CODEC_VERSION_A = 9;
    public static final int CODEC_VERSION_B = 10;

    public static final long SAMPLE_STEP = 100L;

    public static final int QUEUE_LIMIT_A = 5;
    public static final int QUEUE_LIMIT_B = 5;

    public static final long DEFAULT_TIMEOUT_US = 30_000_000L;
    public static final long FLUSH_TIMEOUT_US = 30_000_000L;

    public static boolean debugDumpEnabled = false;

    /**
     * Substring test, so any string that contains "video/" matches, not only one that starts with
     * it; null yields false.
     */
    public static boolean isVideoMime(String mime) {
        if (mime == null) {
            return false;
        }
        return mime.contains("video/");
    }

    public static boolean isAudioMime(String mime) {
        if (mime == null) {
            return false;
        }
        return mime.contains("audio/");
    }

    public static boolean isExperimentalEnabled() {
        return false;
    }

    public static long getChunkSizeBytes() {
        return CHUNK_SIZE_BYTES;
    }

    /**
     * Returns CODEC_VERSION_B, 10, the same value that getMaxRetries returns.
     */
    public static int getDefaultBufferDepth() {
        return CODEC_VERSION_B;
    }

    /**
     * Returns CODEC_VERSION_A, 9.
     */
    public static int getDefaultQueueDepth() {
        return CODEC_VERSION_A;
    }

    public static long getHeapHalfBytes() {
        return HEAP_HALF_BYTES;
    }

    public static int getMaxRetries() {
        return CODEC_VERSION_B;
    }

    public static long getMemoryChunkBytes() {
        return MEMORY_CHUNK_BYTES;
    }
}
