/*
 * Video half of the playback pipeline. Each step peeks at the decoder's held frame and, from the
 * state and the synchronizer's clock, releases it to the surface, drops it, or keeps it for later.
 * Every rendered or dropped frame reports its pts through setVideoCurrent. shouldOutput lets
 * exactly one frame be shown while the clock is stopped, and it is set again when a valid surface
 * arrives. processDelay schedules the next MSG_PLAY_STEP from the held frame's distance to the
 * clock.
 */
package com.valsafen.mediacodec.playerext;

import android.view.Surface;

import com.valsafen.android.internal.buffer.MediaBuffer;
import com.valsafen.android.internal.buffer.SampleBufferHost;
import com.valsafen.android.internal.drmcontrol.MediaDrmController;
import com.valsafen.android.internal.hesp2.HespConfig;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;

/**
 * Renders decoded frames to the surface when the synchronizer's clock reaches their presentation
 * time. A frame later than LATE_US is dropped. While paused the first frame is still shown, and
 * after a seek the first frame at or after the target.
 */
public class VideoPlayer extends AbstractPlayer {
    private static final String TAG = "THEO_VideoPlayer";
    /**
     * Frames up to 10 ms ahead of the clock are shown now rather than waited for.
     */
    private static final long EARLY_US = 10_000L;
    private static final long LATE_US = 40_000L;
    /**
     * Caps the wait between steps, so changes of clock or state are seen within 20 ms.
     */
    private static final long MAX_STEP_MS = 20L;

    private int stateBeforeSeek = 2;

    public VideoPlayer(AVSynchronizer synchronizer, MediaDrmController drmController, SampleBufferHost bufferHost) {
        super(new Decoder(true, drmController, TAG), synchronizer, bufferHost, Thread.NORM_PRIORITY + 1, TAG);
        synchronizer.setVideoPlayer(this);
        // Set so that a first frame is shown even before the clock runs.
        shouldOutput = true;
        start();
    }

    public void setSurface(Surface surface) {
        hespDecoder.setSurface(surface);
        // A null or invalid surface leaves shouldOutput as it is.
        if (surface != null && surface.isValid()) {
            shouldOutput = true;
            onSynchroEvent();
        }
    }

    @Override
    boolean isAudio() {
        return false;
    }

    @Override
    boolean isVideo() {
        return true;
    }

    @Override
    protected void performSeek() {
        if (player_state != 3) {
            stateBeforeSeek = player_state;
        }
        super.performSeek();
    }

    @Override
    void seekFinished() {
        player_state = stateBeforeSeek;
        synchronizer.videoSeekFinished();
    }

    @Override
    protected int renderSample() {
        MediaBuffer output = hespDecoder.peekOutput();
        if (output == null) {
            return RENDER_NOT_YET;
        }
        // A bare end marker is handed back without being rendered.
        if (output.isEndOfStream() && output.info.size == 0) {
            hespDecoder.releaseOutput(false);
            return RENDER_DONE;
        }
        long pts = output.getPresentationTimeUs();
        if (player_state == 3) {
            // During a seek, frames more than EARLY_US before the target are dropped. For a target
            // of 5,000,000, a frame at 4,985,000 is dropped and one at 4,992,000 is shown and ends
            // the seek.
            if (pts < synchronizer.getVideoSeekTime() - EARLY_US) {
                hespDecoder.releaseOutput(false);
                return RENDER_DONE;
            }
            render(pts);
            seekFinished();
            return RENDER_DONE;
        }
        // At the end the clock holds; the frames still in the decoder are shown.
        if (synchronizer.isEnded()) {
            render(pts);
            return RENDER_DONE;
        }
        if (!synchronizer.isRunning()) {
            // With the clock stopped, only one frame is shown while shouldOutput is set, because
            // render clears it.
            if (shouldOutput) {
                render(pts);
                return RENDER_DONE;
            }
            return RENDER_NOT_YET;
        }
        long now = synchronizer.getCurrentTime();
        // With the clock at 1,000,000, a frame at 1,015,000 waits, one at 960,000 is shown, and
        // one at 959,999 is dropped.
        if (pts > now + EARLY_US) {
            return RENDER_NOT_YET;
        }
        if (pts < now - LATE_US) {
            hespDecoder.releaseOutput(false);
            HespConfig.framesDropped++;
            HespMetricsCollector.getCollector().increaseDroppedVideoFrames();
            // The reported position still moves forward for a dropped frame.
            synchronizer.setVideoCurrent(pts);
            return RENDER_DONE;
        }
        render(pts);
        return RENDER_DONE;
    }

    private void render(long pts) {
        hespDecoder.releaseOutput(true);
        shouldOutput = false;
        synchronizer.setVideoCurrent(pts);
        HespMetricsCollector.getCollector().increaseRenderedVideoFrames(pts);
    }

    /**
     * Schedules the next step: when a held frame is due, else soon to keep the decoder fed.
     */
    @Override
    void processDelay() {
        if ((!isStateForPlaying() && !shouldOutput) || thread.hasMessage(MSG_PLAY_STEP)) {
            return;
        }
        long delayMs = 2;
        MediaBuffer output = hespDecoder.peekOutput();
        if (output != null && synchronizer.isRunning()) {
            // The frame's distance in ms, kept between 1 and MAX_STEP_MS. A frame 50,000 µs ahead
            // gives 20, and a late frame gives 1.
            delayMs = Math.max(1, Math.min(MAX_STEP_MS, (output.getPresentationTimeUs() - synchronizer.getCurrentTime()) / 1000));
        } else if (output != null && !synchronizer.isEnded()) {
            // A frame held while the clock is stopped is checked again every MAX_STEP_MS.
            delayMs = MAX_STEP_MS;
        }
        thread.sendMessageDelayed(MSG_PLAY_STEP, delayMs);
    }

    /**
     * Keeps draining frames still in the decoder; new samples wake the player.
     */
    @Override
    protected boolean processNoSamples() {
        // Draining also covers the case where the end marker is in but the decoder has not yet
        // given its end.
        boolean draining = hespDecoder.hasOutput() || (hespDecoder.isInputEnded() && !hespDecoder.isOutputEnded());
        if ((isStateForPlaying() || shouldOutput) && draining) {
            processDelay();
        }
        return draining;
    }

    @Override
    void processStreamEnd() {
        processDelay();
    }
}
