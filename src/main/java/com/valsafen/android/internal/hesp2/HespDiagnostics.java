/*
 * Gathers debugging helpers and shared diagnostic state in static members: hex and binary byte
 * formatters, per-second tick counters for video and audio, time accumulators, and pause tracking
 * that rewrites sample timestamps. The pause state (paused, lastVideoPosition, lastAudioPosition)
 * is written under LOCK by the three setPausedAt variants, which differ only in which position
 * must be past the timestamp before both are rewound. applyOffset does nothing until one of those
 * variants sets paused; after that, each sample it receives advances the matching position by its
 * duration. BufferDumpThread shares the thread and track fields and clears them when it ends.
 */
package com.valsafen.android.internal.hesp2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import com.valsafen.android.internal.buffer.MediaBuffer;
import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.buffer.SampleBuffer;
import com.valsafen.android.internal.buffer.SampleBufferPool;
import com.valsafen.android.core.player.TimeRanges;
import com.valsafen.mediacodec.playerext.AudioBuffer;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class HespDiagnostics {

    public static final boolean TRACE_ENABLED = false;
    public static final int TRACE_LEVEL = 2;

    public static final boolean VERBOSE = false;
    public static final boolean SHOW_TRACE = false;
    /**
     * Window length for rollWindowIfStale: the tick counts reset once more than this many
     * microseconds have passed since lastSampleTime.
     */
    public static final double MICROS_PER_SECOND_DOUBLE = 1e6;

    // -- Trace/statistics state --
    public static double accumulatedVideoUs;
    public static double accumulatedVideoDeltaUs;
    public static double accumulatedAudioUs;
    public static double accumulatedAudioDeltaUs;
    public static double speedRatio = 1;
    public static boolean speedRatioLocked;
    /**
     * Counts of ticks since the last resetWindow, kept as doubles.
     */
    public static double audioTicksInWindow;
    public static double videoTicksInWindow;
    /**
     * Microsecond time from MediaTimeUtils.nanoTimeMicros at the last window reset; it stays 0
     * until resetWindow runs.
     */
    public static double lastSampleTime;

    public static int videoInputCount;
    public static int videoOutputCount;
    public static int videoDropCount;
    public static int audioInputCount;
    public static int audioOutputCount;
    public static int audioDropCount;
    public static int seekCount;
    public static int flushCount;
    public static int stallCount;

    //-- Mode flags --
    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 7;

    /**
     * Runtime switches: showStats gates tickVideo and tickAudio, and enableTrace gates accumulate
     * and logRate.
     */
    public static boolean showStats;
    public static boolean enableGraph;
    public static boolean enableVerbose;
    public static boolean enableShow;
    public static boolean enableStats;
    public static boolean enableTrace;
    public static boolean enableExtraLog;

    public static final int INITIAL_INDEX = 0;
    public static final int SAMPLE_LIMIT = 10000;
    public static final int START_INDEX = 0;

    // Ring buffers for recent samples
    public static long[] timestamps = new long[10];
    public static String[] names = new String[10];
    public static boolean[] flags = new boolean[10];
    // Graph sampling arrays
    public static double[] samplesX = new double[21];
    public static double[] samplesY = new double[21];

    /**
     * stopMemoryThread interrupts this thread and BufferDumpThread clears it on exit;
     * startMemoryThread stores its thread in workerThread.
     */
    public static Thread memoryThread;
    public static Thread workerThread;
    public static SampleBufferPool trackA;
    public static SampleBufferPool trackB;

    // Paused position tracking
    public static boolean paused;
    /**
     * Volatile so that reads outside the lock see the latest value; writes happen under LOCK.
     */
    public static volatile long lastVideoPosition;
    public static volatile long lastAudioPosition;

    // Synchronize pause updates
    public static final Object LOCK = new Object();

    /**
     * Holds the (source hashCode, id) pairs that registerOnce has seen; it is created lazily under
     * the class lock.
     */
    public static List<Pair<Integer, Integer>> rangeList;

    public static final boolean SHOW_GRAPH = false;
    public static final int SAMPLE_INTERVAL_MS = 10000;
    public static final String BUFFERS_HEADER = "=============== Buffers";
    public static final String LOG_TAG = "HESP_Test";

    /**
     * Narrowing cast that truncates toward zero: 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
     */
    public static long toLong(double value) {
        return (long) value;
    }

    /**
     * Tests the bits from 128 down to 1, so the output always has eight characters, most
     * significant first; 5 gives "00000101" and -1 gives "11111111".
     */
    public static String toBinaryString(byte value) {
        String result = (value & 128) == 0 ? "0" : "1";
        result = result.concat((value & 64) == 0 ? "0" : "1");
        result = result + ((value & 32) == 0 ? "0" : "1");
        result = result + ((value & 16) == 0 ? "0" : "1");
        result = result + ((value & 8) == 0 ? "0" : "1");
        result = result + ((value & 4) == 0 ? "0" : "1");
        result = result + ((value & 2) == 0 ? "0" : "1");
        result = result + ((value & 1) == 0 ? "0" : "1");
        return result;
    }

    public static String toHexString(ByteBuffer buffer) {
        String text = "";
        if (buffer == null) {
            return "";
        }
        // Walks the whole backing array and ignores position, limit and arrayOffset; array()
        // throws for a direct or read-only buffer. Each byte adds three characters, so {0x0A, -1}
        // gives "0A FF ".
        for (byte value : buffer.array()) {
            text = text + String.format("%02X ", value);
        }
        return text;
    }

    public static String toHexStringLimited(ByteBuffer buffer, int limit) {
        if (buffer == null) {
            return "";
        }
        // The header shows the buffer's toString, the backing array length, the array offset and
        // the remaining count, followed by the bytes.
        String text = "buf: " + buffer + " size: " + buffer.array().length + " Off: " + buffer.arrayOffset() + " Rem: " + buffer.remaining() + " Buf: ";
        // Capped at the array length so a large limit cannot index past the end; a limit of 0 or
        // less prints only the header.
        int max = Math.min(limit, buffer.array().length);
        for (int i = 0; i < max; i++) {
            text = text + String.format("%02X ", buffer.array()[i]);
        }
        return text;
    }

    /**
     * Same whole-array walk as toHexString, but each byte becomes eight binary digits and a space.
     */
    public static String toBinaryString(ByteBuffer buffer) {
        String text = "";
        if (buffer == null) {
            return "";
        }
        for (byte value : buffer.array()) {
            text = text + toBinaryString(value) + " ";
        }
        return text;
    }

    public static String toBinaryStringLimited(ByteBuffer buffer, int limit) {
        String text = "";
        if (buffer == null) {
            return "";
        }
        // Capped like toHexStringLimited; a limit of 0 or less returns an empty string.
        int max = Math.min(limit, buffer.array().length);
        for (int i = 0; i < max; i++) {
            text = text + toBinaryString(buffer.array()[i]) + " ";
        }
        return text;
    }

    /**
     * Counts only while showStats is set.
     */
    public static void tickVideo() {
        if (showStats) {
            videoTicksInWindow += 1.0;
            // Checked after counting, so the tick that finds the window stale is cleared by the
            // reset and the new window starts at zero.
            rollWindowIfStale();
        }
    }

    public static void tickAudio() {
        if (showStats) {
            audioTicksInWindow += 1.0;
            rollWindowIfStale();
        }
    }

    public static void logInt(int value) {
    }

    public static void logLong(long value) {
    }

    public static void logLongPair(long value1, long value2) {
    }

    /**
     * Has an effect only with enableTrace.
     */
    public static void accumulate(long timeUs, long deltaUs, boolean video) {
        // Video and audio keep separate sums, and a video sample returns early so it never reaches
        // the audio sums.
        if (enableTrace) {
            if (video) {
                accumulatedVideoDeltaUs += deltaUs;
                accumulatedVideoUs += timeUs;
                return;
            }
            accumulatedAudioDeltaUs += deltaUs;
            accumulatedAudioUs += timeUs;
        }
    }

    public static void logMemory(Context context) {
        // If the service is missing, nothing is read.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Runtime runtime = Runtime.getRuntime();
        if (activityManager != null && runtime != null) {
            // MemoryInfo is filled in place by getMemoryInfo.
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            MessageFormat.format("DVavail: {0} DVlow: {1} DVtotal: {2} DVthresh: {3} Memory class: {4} VMmax: {5} VMfree: {6} VMtotal: {7}", new Object[]{memInfo.availMem, memInfo.lowMemory, memInfo.totalMem, memInfo.threshold, activityManager.getMemoryClass(), runtime.maxMemory(), runtime.freeMemory(), runtime.totalMemory()});
        }
    }

    // While paused, moves the sample onto the running video or audio position
    public static void applyOffset(Sample sample, boolean video) {
        if (paused) {
            synchronized (LOCK) {
                long duration = sample.getDurationUs();
                // Keeps the gap between presentation and decode time; decode 1000, presentation
                // 1040 and lastVideoPosition 5000 give decode 5000 and presentation 5040.
                long offset = sample.getPresentationTimeUs() - sample.getDecodeTimeUs();
                if (video) {
                    sample.setDecodeTimeUs(lastVideoPosition);
                    sample.setPresentationTimeUs(lastVideoPosition + offset);
                    // Advances by the sample's duration so the next sample starts right after it;
                    // with duration 33, the next video sample decodes at 5033.
                    lastVideoPosition += duration;
                } else {
                    sample.setDecodeTimeUs(lastAudioPosition);
                    sample.setPresentationTimeUs(lastAudioPosition + offset);
                    lastAudioPosition += duration;
                }
            }
        }
    }

    public static void logAudioBuffer(AudioBuffer audioBuffer, long mediaTimeUs) {
        if (audioBuffer != null) {
            long headPosition = audioBuffer.getPlaybackHeadPosition();
            long framesIn = audioBuffer.getAudioFramesIn();
            audioBuffer.getPlaybackHeadPosition();
            // Frames written minus frames played, turned into microseconds; 4410 pending frames at
            // 44100 Hz give 100000.
            long delayUs = (framesIn - headPosition) * 1_000_000L / audioBuffer.getSampleRate();
        }
    }

    public static void registerOnce(Object source, int id, String message) {
        synchronized (HespDiagnostics.class) {
            if (rangeList == null) {
                rangeList = new ArrayList<>();
            }
            // Keys on hashCode, so two objects with equal hashes and the same id count as one; a
            // null source throws NullPointerException.
            int hash = source.hashCode();
            for (Pair<Integer, Integer> entry : rangeList) {
                // entry.first is an Integer compared with an int, so it is unboxed and compared by
                // value. The scan is linear, so its cost grows with the number of registered
                // pairs.
                if (entry != null && entry.first == hash && entry.second == id) {
                    return;
                }
            }
            rangeList.add(Pair.create(hash, id));
        }
    }

    public static void logNamedInt(String name, int value) {
    }

    public static void logBuffer(String name, MediaBuffer buffer) {
        if (buffer == null) {
            return;
        }
        buffer.describe();
    }

    public static void logFormat(String tag, Sample sample) {
        sample.prepare();
        toHexString(sample.getFormat().getByteBuffer("csd-0"));
        toHexString(sample.getFormat().getByteBuffer("csd-1"));
        toHexStringLimited(sample.getData(), 60);
    }

    public static void logSetting(String name, SampleBuffer buffer) {
    }

    public static void logTrack(String name, SampleBufferPool pool) {
    }

    public static void logTrackPair(String name, SampleBufferPool track1, SampleBufferPool track2) {
    }

    public static void logBuffers(ArrayList<MediaBuffer> buffers) {
        if (buffers != null) {
            for (MediaBuffer buffer : buffers) {
                // The two checks are independent, so a buffer with both input and output data is
                // described twice.
                if (buffer.hasInputData()) {
                    buffer.describe();
                }
                if (buffer.hasOutputData()) {
                    buffer.describe();
                }
            }
        }
    }

    public static void logFlag(boolean flag) {
    }

    public static void setPausedAt(boolean pausedState, long timestamp) {
        synchronized (LOCK) {
            paused = pausedState;
            // Only the video position is checked, but both are overwritten; video 8000, audio 6000
            // and timestamp 7000 set both to 7000, which moves audio forward.
            if (lastVideoPosition > timestamp) {
                lastAudioPosition = timestamp;
                lastVideoPosition = timestamp;
            }
        }
    }

    public static void logByteBuffer(boolean showFlag, String name, ByteBuffer buffer) {
    }

    public static void logTimeRanges(boolean video, boolean changed, TimeRanges ranges) {
    }

    /**
     * While locked, the argument is ignored and the stored ratio is returned, so a caller can
     * compare the result with what it passed.
     */
    public static double setSpeedRatio(double ratio) {
        if (speedRatioLocked) {
            return speedRatio;
        }
        speedRatio = ratio;
        return ratio;
    }

    public static void logRate(long rate) {
        // Zero is skipped so the division cannot fail; a rate of 30 gives a period of 33333
        // microseconds by integer division.
        if (enableTrace && rate != 0L) {
            long period = 1_000_000L / rate;
        }
    }

    public static void showMemory(Context context) {
        logMemory(context);
    }

    public static void logNamedValue(String name, int value) {
    }

    public static void dumpTrack(String name, SampleBufferPool pool) {
    }

    public static void dumpTrackPair(String name, SampleBufferPool track1, SampleBufferPool track2) {
    }

    public static void logFlagChange(boolean flag) {
    }

    public static void setPausedAtIfBothAhead(boolean pausedState, long timestamp) {
        synchronized (LOCK) {
            paused = pausedState;
            // Rewinds only when both positions are past timestamp; video 8000, audio 6000 and
            // timestamp 7000 leave both unchanged.
            if (lastAudioPosition > timestamp && lastVideoPosition > timestamp) {
                lastAudioPosition = timestamp;
                lastVideoPosition = timestamp;
            }
        }
    }

    public static void noop() {
    }

    public static void noopDouble(double value) {
    }

    public static void startMemoryThread(final Context context) {
        // The loop has no exit condition and exceptions from sleep are swallowed, so interruption
        // does not end it. Each call starts a new thread and replaces the workerThread reference.
        Thread thread = new Thread("HESP_Test#showMemory") {
            @Override
            public void run() {
                while (true) {
                    showMemory(context);
                    try {
                        Thread.sleep(10000L);
                    } catch (Exception e) {
                        // keep polling
                    }
                }
            }
        };
        workerThread = thread;
        thread.start();
    }

    public static void setPausedAtIfAudioAhead(boolean pausedState, long timestamp) {
        synchronized (LOCK) {
            paused = pausedState;
            // Only the audio position is checked, but both are overwritten, so a video position
            // behind timestamp is moved forward to it.
            if (lastAudioPosition > timestamp) {
                lastAudioPosition = timestamp;
                lastVideoPosition = timestamp;
            }
        }
    }

    public static String getDumpPath() {
        // Ends with a slash so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/hespdatadir/";
    }

    public static void noopContext(Context context) {
    }

    public static void resetAccumulators() {
        accumulatedVideoUs = 0.0;
        accumulatedVideoDeltaUs = 0.0;
        accumulatedAudioUs = 0.0;
        accumulatedAudioDeltaUs = 0.0;
    }

    public static void resetWindow() {
        audioTicksInWindow = 0.0;
        videoTicksInWindow = 0.0;
        lastSampleTime = MediaTimeUtils.nanoTimeMicros();
    }

    public static boolean isShowEnabled() {
        return enableShow;
    }

    public static boolean isStatsEnabled() {
        return enableStats;
    }

    public static boolean isExtraLogEnabled() {
        return enableExtraLog;
    }

    public static boolean isVerboseEnabled() {
        return enableVerbose;
    }

    public static void rollWindowIfStale() {
        // A strict comparison in microseconds: with the last reset at 5,000,000, a time of
        // 6,000,001 resets the window and a time of exactly 6,000,000 does not.
        if (MediaTimeUtils.nanoTimeMicros() - lastSampleTime > MICROS_PER_SECOND_DOUBLE) {
            resetWindow();
        }
    }

    public static void stopMemoryThread() {
        // With a thread present, this only interrupts it; a BufferDumpThread then clears
        // memoryThread, trackA and trackB itself on exit. With no thread, the tracks are cleared
        // here.
        Thread thread = memoryThread;
        if (thread != null) {
            thread.interrupt();
            return;
        }
        trackA = null;
        trackB = null;
    }

    public static void noopFinish() {
    }

    public static boolean isDumpEnabled() {
        return false;
    }

    public static boolean isGraphEnabled() {
        return false;
    }
}
