/*
 * Audio half of the playback pipeline. renderSample copies each held decoder output into a new PCM
 * buffer and queues it in the pool with its pts and duration, then hands the codec buffer back.
 * writeQueued feeds the head of that queue to the AudioBuffer when the clock allows and reports
 * the end time of each finished piece through setAudioCurrent. The AudioBuffer is built lazily
 * from the decoder's output format and takes the stored volume and rate. The AudioBuffer, volume
 * and rate are read and changed under this object's monitor.
 */
package com.valsafen.mediacodec.playerext;

import android.media.AudioFormat;
import android.media.MediaFormat;

import com.valsafen.android.internal.buffer.BaseSample;
import com.valsafen.android.internal.buffer.MediaBuffer;
import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.buffer.SampleBufferHost;
import com.valsafen.android.internal.buffer.SampleBufferPool;
import com.valsafen.android.internal.drmcontrol.MediaDrmController;
import com.valsafen.android.internal.hesp2.HespConfig;

import java.nio.ByteBuffer;

/**
 * Decodes audio into the pool's render queue (a SyncBuffer) and writes it to an AudioTrack at
 * most LEAD_US ahead of the synchronizer's clock, so audio follows the clock. Decoding stops while
 * MAX_QUEUED_US of PCM waits.
 */
public class AudioPlayer extends AbstractPlayer {
    private static final String TAG = "THEO_AudioPlayer";
    private static final long LEAD_US = 200_000L;
    private static final long MAX_QUEUED_US = 1_000_000L;

    private final SampleBufferPool pool;
    private AudioBuffer audioBuffer;
    private double volume = HespConfig.MAX_VOLUME;
    private double rate = HespConfig.SPEED_DEFAULT;
    /**
     * -1 means nothing has been queued since construction or the last flush; otherwise it is the
     * end time in µs of the last piece queued.
     */
    private long queuedEndUs = -1;
    private int stateBeforeSeek = 2;

    public AudioPlayer(AVSynchronizer synchronizer, MediaDrmController drmController, SampleBufferHost bufferHost) {
        // The audio decoder runs its thread one priority step above VideoPlayer's.
        super(new Decoder(false, drmController, TAG), synchronizer, bufferHost, Thread.NORM_PRIORITY + 2, TAG);
        pool = bufferHost.getSampleBufferPool();
        synchronizer.setAudioPlayer(this);
        start();
    }

    @Override
    boolean isAudio() {
        return true;
    }

    @Override
    boolean isVideo() {
        return false;
    }

    public synchronized double getVolume() {
        return volume;
    }

    public synchronized void setVolume(double newVolume) {
        // Clamped to the range 0 to MAX_VOLUME, and kept even without an AudioBuffer so that
        // ensureAudioBuffer can apply it later.
        volume = Math.max(0.0, Math.min(HespConfig.MAX_VOLUME, newVolume));
        if (audioBuffer != null) {
            audioBuffer.setVolume((float) volume);
        }
    }

    public synchronized void setRate(double newRate) {
        rate = newRate;
        if (audioBuffer != null) {
            audioBuffer.setSpeed((float) rate);
        }
    }

    @Override
    protected synchronized void performPlay() {
        if (audioBuffer != null) {
            audioBuffer.play();
        }
    }

    @Override
    protected synchronized void performPause() {
        if (audioBuffer != null) {
            audioBuffer.pause();
        }
    }

    @Override
    protected synchronized void performDestroy() {
        if (audioBuffer != null) {
            audioBuffer.release();
            // Nulled so that a later renderSample builds a fresh AudioBuffer through
            // ensureAudioBuffer.
            audioBuffer = null;
        }
    }

    @Override
    public void flush() {
        super.flush();
        pool.flush();
        // With no end time queued, queuedDuration reads 0 and decoding resumes at once.
        queuedEndUs = -1;
        synchronized (this) {
            if (audioBuffer != null) {
                audioBuffer.flush();
                if (player_state == 1) {
                    audioBuffer.play();
                }
            }
        }
    }

    @Override
    protected void performSeek() {
        // A seek started while already in state 3 keeps the earlier saved state, so seekFinished
        // goes back to the state before the first seek.
        if (player_state != 3) {
            stateBeforeSeek = player_state;
        }
        super.performSeek();
    }

    @Override
    void seekFinished() {
        player_state = stateBeforeSeek;
        synchronizer.audioSeekFinished();
    }

    /**
     * Moves the held decoder output into the render queue, then writes what is due.
     */
    @Override
    protected int renderSample() {
        MediaBuffer output = hespDecoder.peekOutput();
        // Each output is taken only under MAX_QUEUED_US of queued audio. For example, with
        // queuedEndUs 5,000,000 and the clock at 4,200,000, 800,000 is queued and the output is
        // taken; otherwise it stays held.
        if (output != null && queuedDuration() < MAX_QUEUED_US) {
            // Empty outputs, and outputs that arrive before the format gives a sample rate and
            // channel count, are released without being queued.
            if (output.info.size > 0 && ensureAudioBuffer()) {
                // A copy is needed because the codec buffer goes back to the codec at
                // releaseOutput below; duplicate leaves that buffer's position and limit
                // untouched.
                ByteBuffer source = output.buffer.duplicate();
                source.position(output.info.offset);
                source.limit(output.info.offset + output.info.size);
                ByteBuffer pcm = ByteBuffer.allocate(output.info.size);
                pcm.put(source);
                pcm.flip();
                long pts = output.getPresentationTimeUs();
                pool.addSample(new BaseSample(pts, pcm, pts, audioBuffer.durationUs(output.info.size)));
                queuedEndUs = pts + audioBuffer.durationUs(output.info.size);
            }
            hespDecoder.releaseOutput(false);
        }
        // Runs even when no output was taken, so the queue keeps draining while decoding waits.
        return writeQueued();
    }

    private long queuedDuration() {
        // Once the clock passes queuedEndUs the result is negative, which is still below the
        // limit.
        return queuedEndUs < 0 ? 0 : queuedEndUs - synchronizer.getCurrentTime();
    }

    private synchronized boolean ensureAudioBuffer() {
        if (audioBuffer != null) {
            return true;
        }
        MediaFormat format = hespDecoder.getOutputFormat();
        if (format == null || !format.containsKey(MediaFormat.KEY_SAMPLE_RATE) || !format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return false;
        }
        // When the format does not name an encoding, 16-bit PCM is assumed.
        int encoding = format.containsKey(MediaFormat.KEY_PCM_ENCODING)
                ? format.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
        audioBuffer = new AudioBuffer(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), encoding);
        audioBuffer.setVolume((float) volume);
        audioBuffer.setSpeed((float) rate);
        if (player_state == 1) {
            audioBuffer.play();
        }
        return true;
    }

    /**
     * Writes the head of the render queue when the clock is within LEAD_US of it. While seeking,
     * audio before the target is dropped and the first piece at the target ends the seek.
     */
    private int writeQueued() {
        Sample head = pool.getRenderer();
        if (head == null) {
            return RENDER_NOT_YET;
        }
        if (player_state == 3) {
            // Pieces that end at or before the seek time are dropped. With a target of 10,000,000,
            // a piece at 9,980,000 lasting 20,000 is dropped, while one lasting 30,000 ends the
            // seek.
            if (head.getPtsUs() + head.getDurationUs() <= synchronizer.getAudioSeekTime()) {
                pool.renderer.pollSample();
                return RENDER_DONE;
            }
            seekFinished();
        }
        // For example, with the clock at 4,200,000 a head at 4,300,000 is written, and one at
        // 4,500,000 waits.
        if (!synchronizer.isRunning() || head.getPtsUs() > synchronizer.getCurrentTime() + LEAD_US) {
            return RENDER_NOT_YET;
        }
        synchronized (this) {
            // The AudioBuffer is null after performDestroy, or before the output format was known.
            if (audioBuffer == null) {
                return RENDER_NOT_YET;
            }
            audioBuffer.write(head.getData());
        }
        // A partial write leaves the rest in the same sample's buffer, so the next step continues
        // from there.
        if (head.getData().hasRemaining()) {
            return RENDER_NOT_YET;
        }
        pool.renderer.pollSample();
        synchronizer.setAudioCurrent(head.getPtsUs() + head.getDurationUs());
        return RENDER_DONE;
    }

    @Override
    void processDelay() {
        if (!isStateForPlaying() || thread.hasMessage(MSG_PLAY_STEP)) {
            return;
        }
        writeQueued();
        boolean busy = hespDecoder.hasOutput() || !pool.renderer.isEmpty();
        // Steps every 5 ms while output or queued audio waits, otherwise every 2 ms.
        thread.sendMessageDelayed(MSG_PLAY_STEP, busy ? 5 : 2);
    }

    @Override
    protected boolean processNoSamples() {
        // Also counts as pending when the end marker has gone in but the decoder has not yet given
        // its end.
        boolean pending = hespDecoder.hasOutput() || !pool.renderer.isEmpty()
                || (hespDecoder.isInputEnded() && !hespDecoder.isOutputEnded());
        if (isStateForPlaying() && pending && !synchronizer.isEnded()) {
            processDelay();
        }
        return pending;
    }

    @Override
    void processStreamEnd() {
        processDelay();
    }
}
