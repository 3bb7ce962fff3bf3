/*
 * Keeps a media clock as an anchor pair (media time, real time) advanced by the rate, plus
 * per-track state fed by the players and source buffers. Most state changes run under the object
 * lock and end in evaluate, which recomputes waiting and ended, wakes the players and schedules
 * the next MSG_SYNC_UPDATE on the PlayerThread. Listener callbacks are queued in pendingActions
 * and run by handleMessage after the lock is released. While started, seeking or holding for a
 * seek target, evaluate re-arms itself every 50 ms.
 */
package com.valsafen.mediacodec.playerext;

import android.os.SystemClock;

import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.mediacodec.util.SeekCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback clock of an AVPlayer. The clock runs while playback is started, the rate is above
 * zero, no track is seeking, and every present track has buffered media at the clock position;
 * otherwise it holds. The players render a sample when the clock reaches its presentation time.
 * Seeks that find no buffered media wait here until the buffers cover the target, then the player
 * listener is asked to seek again. Listener calls run on the synchronizer's own thread, never
 * under its lock.
 */
public class AVSynchronizer implements PlayerThread.PlayerThreadListener, PlayerConstants {
    private static final String TAG = "THEO_AVSynchronizer";
    /**
     * Period of the self-rescheduling MSG_SYNC_UPDATE.
     */
    private static final long UPDATE_INTERVAL_MS = 50;
    /** Buffered media starting this little after the clock still counts as there. */
    private static final long RANGE_TOLERANCE_US = 100_000L;

    public interface SynchronizerPlayerListener {
        boolean startSeeking(long time, SeekCallBack seekCallBack);

        boolean startAudioSeeking(long time, SeekCallBack callBack);

        boolean startVideoSeeking(long time, SeekCallBack callBack);

        void onSeekComplete();
    }

    /**
     * Per-track view used by evaluate; -1 in the range fields means nothing buffered, and present
     * false makes every check treat the track as satisfied.
     */
    private static final class TrackState {
        boolean present;
        boolean initialized;
        boolean endOfStream;
        boolean seeking;
        long seekTimeUs;
        long currentUs = -1;
        long rangeStartUs = -1;
        long rangeEndUs = -1;
        long durationUs;
        long latencyUs;

        boolean hasRange() {
            // A range whose end equals its start counts as no range.
            return rangeStartUs >= 0 && rangeEndUs > rangeStartUs;
        }

        boolean covers(long timeUs) {
            // Example: with a range of 10_000_000 to 20_000_000 µs, a clock at 9_950_000 is
            // covered (within 100 ms before the start), but 20_000_000 is not, as the end is
            // exclusive.
            return hasRange() && timeUs >= rangeStartUs - RANGE_TOLERANCE_US && timeUs < rangeEndUs;
        }

        boolean finishedAt(long timeUs) {
            // At end of stream with nothing buffered the track is finished at any time; otherwise
            // only once the time reaches the buffered end.
            return endOfStream && (!hasRange() || timeUs >= rangeEndUs);
        }
    }

    private final TrackState audio = new TrackState();
    private final TrackState video = new TrackState();
    private final PlayerThread thread;
    /**
     * Listener actions queued under the lock; handleMessage drains them and runs them outside it
     * on the player thread.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    private SynchronizerPlayerListener playerListener;
    private AbstractPlayer audioPlayer;
    private AbstractPlayer videoPlayer;

    private boolean started;
    /**
     * Starts true, so the clock holds until evaluate sees media at the clock position.
     */
    private boolean waiting = true;
    private boolean ended;
    /**
     * Set by moveClock or by evaluate's first positioning, after which evaluate never moves the
     * clock to the buffered start again.
     */
    private boolean positioned;
    private double rate = 1.0;
    /**
     * Clock value at anchorRealUs; the current time is this plus elapsed real time scaled by the
     * rate.
     */
    private long anchorMediaUs;
    private long anchorRealUs;

    private boolean surfaceValid;
    private boolean videoSkipped;
    /**
     * -1 means no seek is waiting for buffered media.
     */
    private long waitingTimeUs = -1;
    private SeekCallBack waitingCallBack;
    private SeekCallBack seekCallBack;

    public AVSynchronizer() {
        thread = new PlayerThread(this, Thread.NORM_PRIORITY, TAG);
        thread.start();
        // Gives the clock a real-time origin before any start.
        anchorRealUs = nowUs();
    }

    private static long nowUs() {
        return SystemClock.elapsedRealtimeNanos() / 1000L;
    }

    // ---- clock ----

    public synchronized long getCurrentTime() {
        if (!isRunning()) {
            return anchorMediaUs;
        }
        // Example: anchor 5_000_000 µs, 200_000 µs of real time elapsed, rate 1.5 gives 5_300_000
        // µs.
        return anchorMediaUs + (long) ((nowUs() - anchorRealUs) * rate);
    }

    public synchronized boolean isRunning() {
        return started && !waiting && !ended && rate > 0 && !audio.seeking && !video.seeking;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    /** Fixes the clock at its current value before anything that changes its pace. */
    private void reanchor() {
        // Must run before changing the rate, started or waiting; otherwise the time since the old
        // anchor would be rescaled by the new rate, or counted while the clock was held.
        anchorMediaUs = getCurrentTime();
        anchorRealUs = nowUs();
    }

    /**
     * Jumps the clock to a target and clears ended, so playback can resume after seeking back from
     * the end.
     */
    private void moveClock(long timeUs) {
        anchorMediaUs = timeUs;
        anchorRealUs = nowUs();
        ended = false;
        positioned = true;
    }

    public synchronized void start() {
        reanchor();
        started = true;
        evaluate();
    }

    /**
     * Freezes the clock at its current value; unlike start it runs no evaluate.
     */
    public synchronized void stop() {
        reanchor();
        started = false;
    }

    public synchronized void setRate(double newRate) {
        reanchor();
        rate = newRate;
        evaluate();
    }

    /**
     * Holds the clock through the rate alone, since isRunning needs a rate above zero; unlike
     * setRate it does not re-evaluate.
     */
    public synchronized void setZeroRate() {
        reanchor();
        rate = 0;
    }

    // ---- players ----

    public synchronized void setPlayerListener(SynchronizerPlayerListener listener) {
        playerListener = listener;
    }

    synchronized void setAudioPlayer(AbstractPlayer player) {
        audioPlayer = player;
    }

    synchronized void setVideoPlayer(AbstractPlayer player) {
        videoPlayer = player;
    }

    /**
     * Called under the lock; each player re-checks the clock in onSynchroEvent.
     */
    private void wakePlayers() {
        if (audioPlayer != null) {
            audioPlayer.onSynchroEvent();
        }
        if (videoPlayer != null) {
            videoPlayer.onSynchroEvent();
        }
    }

    public synchronized void setAudioPresent() {
        audio.present = true;
    }

    public synchronized void setVideoPresent() {
        video.present = true;
    }

    /**
     * An init segment also marks the track present, even if setAudioPresent was never called.
     */
    public synchronized void audioInitSegmentArrived() {
        audio.initialized = true;
        audio.present = true;
        evaluate();
    }

    public synchronized void videoInitSegmentArrived() {
        video.initialized = true;
        video.present = true;
        evaluate();
    }

    public synchronized void setAudioCurrent(long timeUs) {
        audio.currentUs = timeUs;
    }

    public synchronized void setVideoCurrent(long timeUs) {
        video.currentUs = timeUs;
    }

    public synchronized void setAudioDuration(long durationUs) {
        audio.durationUs = durationUs;
    }

    public synchronized void setVideoDuration(long durationUs) {
        video.durationUs = durationUs;
    }

    /**
     * Each call replaces the whole buffered range; evaluate then re-checks coverage at the clock.
     */
    public synchronized void setAudioSourceRange(long startUs, long endUs) {
        audio.rangeStartUs = startUs;
        audio.rangeEndUs = endUs;
        evaluate();
    }

    public synchronized void setVideoSourceRange(long startUs, long endUs) {
        video.rangeStartUs = startUs;
        video.rangeEndUs = endUs;
        evaluate();
    }

    public synchronized void setAudioSourceLatency(long latencyUs) {
        audio.latencyUs = latencyUs;
    }

    public synchronized void setVideoLatency(long latencyUs) {
        video.latencyUs = latencyUs;
    }

    public synchronized void setAudioEndOfStream() {
        audio.endOfStream = true;
        evaluate();
    }

    public synchronized void setVideoEndOfStream() {
        video.endOfStream = true;
        evaluate();
    }

    /**
     * No evaluate here; the change is seen at the next evaluation.
     */
    public synchronized void resetAudioEndOfStream() {
        audio.endOfStream = false;
    }

    public synchronized void resetVideoEndOfStream() {
        video.endOfStream = false;
    }

    /** The track's buffer was emptied; the clock waits until media is buffered again. */
    public synchronized void removeAudio() {
        clearRange(audio);
        evaluate();
    }

    public synchronized void removeVideo() {
        clearRange(video);
        evaluate();
    }

    /**
     * Also clears end of stream, so an emptied track waits for data instead of counting as
     * finished.
     */
    private static void clearRange(TrackState track) {
        track.rangeStartUs = -1;
        track.rangeEndUs = -1;
        track.endOfStream = false;
    }

    /** A new player waits for media at the clock position before the clock runs. */
    public synchronized void setAudioBufferWaitingTime() {
        // Holds the clock until evaluate finds media at the clock position for every present
        // track.
        reanchor();
        waiting = true;
        evaluate();
    }

    public synchronized void setVideoBufferWaitingTime() {
        reanchor();
        waiting = true;
        evaluate();
    }

    /**
     * A seek found no buffered media: the clock moves to the target and the seek is repeated once
     * the buffers cover it.
     */
    public synchronized void setBufferWaitingTime(long timeUs, SeekCallBack callBack) {
        // Clearing the seeking flags leaves waitingTimeUs alone holding the clock until the retry
        // is posted.
        moveClock(timeUs);
        waiting = true;
        waitingTimeUs = timeUs;
        waitingCallBack = callBack;
        audio.seeking = false;
        video.seeking = false;
        evaluate();
    }

    // ---- seeking ----

    public synchronized void setAudioSeeking(long timeUs, SeekCallBack callBack) {
        // Only the latest callback is kept; a second seek before completion replaces the first
        // one's callback.
        moveClock(timeUs);
        audio.seeking = true;
        audio.seekTimeUs = timeUs;
        seekCallBack = callBack;
        evaluate();
    }

    public synchronized void setVideoSeeking(long timeUs, SeekCallBack callBack) {
        moveClock(timeUs);
        video.seeking = true;
        video.seekTimeUs = timeUs;
        seekCallBack = callBack;
        evaluate();
    }

    synchronized long getAudioSeekTime() {
        return audio.seekTimeUs;
    }

    synchronized long getVideoSeekTime() {
        return video.seekTimeUs;
    }

    synchronized void audioSeekFinished() {
        audio.seeking = false;
        finishSeekIfDone();
    }

    synchronized void videoSeekFinished() {
        video.seeking = false;
        finishSeekIfDone();
    }

    /**
     * With both tracks seeking, the first to finish returns here, and completion happens when the
     * second lands.
     */
    private void finishSeekIfDone() {
        if (audio.seeking || video.seeking) {
            return;
        }
        final SeekCallBack callBack = seekCallBack;
        // The seek target, as moveClock set the anchor and the clock held while seeking.
        final long position = anchorMediaUs;
        seekCallBack = null;
        // Restarts real time from now so the time spent seeking is not added to the clock.
        anchorRealUs = nowUs();
        // Callback and listener run later on the synchronizer thread, outside the lock.
        post(() -> {
            if (callBack != null) {
                callBack.onSeekComplete(position);
            }
            SynchronizerPlayerListener listener = playerListener;
            if (listener != null) {
                listener.onSeekComplete();
            }
        });
        evaluate();
    }

    // ---- surface and DRM ----

    public synchronized void setSurfaceValid() {
        surfaceValid = true;
        // Frames were dropped while the surface was gone, so video is sought to the clock to
        // restart decoding at the current position.
        if (videoSkipped) {
            videoSkipped = false;
            final long time = getCurrentTime();
            post(() -> {
                SynchronizerPlayerListener listener = playerListener;
                if (listener != null) {
                    listener.startVideoSeeking(time, null);
                }
            });
        }
    }

    public synchronized void setSurfaceInvalid() {
        surfaceValid = false;
    }

    /**
     * Video cannot decode without a surface. While the synchronizer knows the surface is gone the
     * sample is dropped (true), and video is sought back to the clock when a surface returns.
     */
    public synchronized boolean handleInvalidSurface(Sample sample) {
        if (surfaceValid) {
            return false;
        }
        videoSkipped = true;
        // The dropped sample's timestamp becomes the video position.
        video.currentUs = sample.getPtsUs();
        return true;
    }

    /** Keys arrived: players waiting on encrypted samples try again. */
    public synchronized void drmStart() {
        wakePlayers();
    }

    // ---- evaluation ----

    /**
     * Re-checks waiting and end of stream, moves the clock to the first buffered media when it was
     * never positioned, and schedules the next check.
     */
    private void evaluate() {
        // Reanchoring first makes now the clock value at this instant and keeps the clock
        // continuous if waiting flips below.
        reanchor();
        long now = anchorMediaUs;
        boolean anyPresent = audio.present || video.present;

        if (!positioned && anyPresent && readyForStart(audio) && readyForStart(video)) {
            // Example: audio buffered from 2_000_000 µs and video from 2_040_000 µs puts the clock
            // at 2_040_000, the later start, so both tracks have media there; an absent track
            // contributes 0.
            long start = Math.max(audio.present ? audio.rangeStartUs : 0, video.present ? video.rangeStartUs : 0);
            // Only moves forward; a clock already past the buffered start stays where it is.
            if (start > now) {
                moveClock(start);
                now = start;
            }
            positioned = true;
        }

        // Once every present track covers the waited target, or is finished there, the seek is
        // retried through the listener with the original callback.
        if (waitingTimeUs != -1 && anyPresent && covered(audio, waitingTimeUs) && covered(video, waitingTimeUs)) {
            final long time = waitingTimeUs;
            final SeekCallBack callBack = waitingCallBack;
            // Cleared before posting so the retry is issued once and the waiting computed below
            // can clear.
            waitingTimeUs = -1;
            waitingCallBack = null;
            post(() -> {
                SynchronizerPlayerListener listener = playerListener;
                if (listener != null) {
                    listener.startSeeking(time, callBack);
                }
            });
        }

        // Needs at least one present track, with each present track at end of stream and at or
        // past its buffered end.
        boolean finished = anyPresent && finished(audio, now) && finished(video, now);
        if (finished && !ended) {
            ended = true;
            LogManager.logInfo(TAG, "Ended at " + now);
        }
        boolean wasWaiting = waiting;
        // Waiting while no track is present, while some present track has no media at the clock
        // and no end of stream without playback having finished, or while a seek target is
        // pending.
        waiting = !anyPresent || (!finished && !(hasData(audio, now) && hasData(video, now))) || waitingTimeUs != -1;
        if (wasWaiting && !waiting) {
            // Leaving the wait restarts real time, so the held period does not jump the clock
            // forward.
            anchorRealUs = nowUs();
            wakePlayers();
        }
        // A player stops stepping after a flush; seeking players are woken until they land.
        boolean seeking = audio.seeking || video.seeking;
        if ((started && !waiting && !ended) || seeking) {
            wakePlayers();
        }
        // Posted actions need an update at once; otherwise a delayed update keeps polling while
        // playing, seeking or awaiting a seek target.
        if (!pendingActions.isEmpty()) {
            thread.removeAndSendMessage(MSG_SYNC_UPDATE);
        } else if ((started && !ended) || seeking || waitingTimeUs != -1) {
            thread.sendMessageDelayed(MSG_SYNC_UPDATE, UPDATE_INTERVAL_MS);
        }
    }

    private static boolean readyForStart(TrackState track) {
        return !track.present || track.hasRange();
    }

    private static boolean covered(TrackState track, long timeUs) {
        return !track.present || track.covers(timeUs) || track.finishedAt(timeUs);
    }

    private static boolean hasData(TrackState track, long timeUs) {
        return !track.present || track.covers(timeUs) || track.endOfStream;
    }

    private static boolean finished(TrackState track, long timeUs) {
        return !track.present || track.finishedAt(timeUs);
    }

    private void post(Runnable action) {
        pendingActions.add(action);
        thread.removeAndSendMessage(MSG_SYNC_UPDATE);
    }

    @Override
    public void handleMessage(int msg) {
        if (msg != MSG_SYNC_UPDATE) {
            return;
        }
        List<Runnable> actions;
        synchronized (this) {
            evaluate();
            actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onQuit() {
        // Actions still queued when the thread quits are dropped without running.
        synchronized (this) {
            pendingActions.clear();
        }
    }

    /**
     * Detaches players and listener under the lock first, so actions still in flight find no
     * listener, then stops the thread.
     */
    public void destroy() {
        synchronized (this) {
            started = false;
            audioPlayer = null;
            videoPlayer = null;
            playerListener = null;
        }
        thread.quit();
    }
}
