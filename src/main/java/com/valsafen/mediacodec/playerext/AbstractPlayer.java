package com.valsafen.mediacodec.playerext;

import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.buffer.SampleBufferHost;
import com.valsafen.android.internal.buffer.SampleSource;

/**
 * Generic class for the video and audio player: the main functionality is implemented here, because
 * both players basically do the same thing. Specific flows have been hooked up to be implemented in
 * VideoPlayer and AudioPlayer.
 */
abstract class AbstractPlayer implements PlayerConstants, PlayerThread.PlayerThreadListener, SampleBufferHost.Listener {
    private final String TAG;
    private final int thread_priority;

    private Sample currentSample;
    private boolean flushed;

    Decoder hespDecoder;
    SampleSource sampleSource;
    AVSynchronizer synchronizer;

    boolean shouldOutput;
    // 1: playing, 2: paused, 3: seeking, 4: destroyed
    volatile int player_state;
    protected PlayerThread thread;

    AbstractPlayer(Decoder decoder,
                   AVSynchronizer synchronizer,
                   SampleBufferHost bufferHost,
                   int threadPriority,
                   String tag) {
        TAG = tag;
        thread_priority = threadPriority;

        this.synchronizer = synchronizer;
        bufferHost.setListener(this);
        sampleSource = bufferHost.getSampleBufferPool();
        currentSample = null;
        hespDecoder = decoder;
        shouldOutput = false;

        // Starts paused with no thread. start() must run before play, pause, seek, lock or unlock,
        // because they all use the thread.
        player_state = 2;
        thread = null;
    }

    private boolean isStateForDestroyCommand() {
        return player_state != 4;
    }

    private boolean isStateForPauseCommand() {
        return player_state == 1;
    }

    private boolean isStateForPlayCommand() {
        return player_state == 2;
    }

    private boolean processDecodedResults() {
        return hespDecoder.getDecodedResult() == 0;
    }

    private boolean processDecodingSample() {
        int decodeResult = hespDecoder.decodeSample(currentSample);
        // Dropped and failed samples are discarded and another step is scheduled. An invalid
        // surface keeps the sample, unless the synchronizer handles it, so it is decoded again on
        // the next step.
        switch (decodeResult) {
            case DECODE_END_OF_STREAM:
                currentSample = null;
                processStreamEnd();
                return false;

            case DECODE_DROPPED:
            case DECODE_FAILED:
                currentSample = null;
                thread.removeAndSendMessage(MSG_PLAY_STEP);
                return false;

            case DECODE_INVALID_SURFACE:
                handleSurfaceInvalid(currentSample);
                return true;

            case DECODE_OK:
                currentSample = null;
                return true;

            default:
                return false;
        }
    }

    /**
     * Main flow of:
     * -- eventually output the decoded sample to the screen.
     * -- check last sample decoding status.
     * -- if there is a sample, decode it.
     * -- if sample source has nothing to provide, handle the lack of samples.
     */
    private void processPlay() {
        // A flush since the last step discards the pending sample and ends this step without
        // scheduling another.
        if (flushed) {
            flushed = false;
            currentSample = null;
        } else {
            // Audio always renders. Video renders only while playing or seeking, or when
            // shouldOutput is set.
            if (isAudio() || isStateForPlaying() || shouldOutput) {
                processRender();
            }

            processDecodedResults();
            // A sample kept from an earlier step, such as after an invalid surface, is decoded
            // before a new one is fetched.
            if (currentSample == null) {
                currentSample = sampleSource.nextSample();
            }

            if (currentSample != null) {
                processDecodingSample();
                processDelay();
            } else {
                processNoSamples();
            }
        }
    }

    private boolean processRender() {
        return hespDecoder.hasOutput() && renderSample() == RENDER_DONE;
    }

    /**
     * Only the first call has an effect. performDestroy runs before the thread quits, and the
     * decoder is destroyed later in onQuit.
     */
    public void destroy() {
        synchronized (this) {
            if (isStateForDestroyCommand()) {
                player_state = 4;
                performDestroy();
                thread.quit();
            }
        }
    }

    /**
     * Not synchronized; processPlay consumes the flag on its next step.
     */
    public void flush() {
        flushed = true;
        hespDecoder.flush();
    }

    @Override
    public void handleMessage(int msg) {
        if (msg == MSG_PLAY_STEP) {
            processPlay();
        }
    }

    protected void handleSurfaceInvalid(Sample sample) {
        if (synchronizer.handleInvalidSurface(sample)) {
            currentSample = null;
        }
    }

    abstract boolean isAudio();

    boolean isStateForPlaying() {
        return player_state == 1 || player_state == 3;
    }

    /**
     * Whether a seek command is accepted in the current state.
     */
    protected boolean isStateForSeekCommand() {
        return player_state == 1
            || player_state == 2
            || player_state == 3;
    }

    abstract boolean isVideo();

    /**
     * The subclass hook runs before the thread lock, and unlock() also calls its hook before the
     * thread.
     */
    @SuppressWarnings("WeakerAccess")
    public void lock() {
        performLock();
        thread.lock();
    }

    @Override
    public void onQuit() {
        synchronized (this) {
            hespDecoder.destroy();
            if (isVideo()) {
                LogManager.logInfo(TAG, "Destroy video decoder");
            } else {
                LogManager.logInfo(TAG, "Destroy audio decoder");
            }
            player_state = 4;
        }
    }

    @Override
    public void onSamplesAdded(boolean needToRetry) {
        // Samples that arrive while paused do not wake the thread unless shouldOutput is set.
        if (isStateForPlaying() || shouldOutput) {
            thread.removeAndSendMessage(MSG_PLAY_STEP);
        }
    }

    /**
     * Implementation of PlayerThreadListener: nothing to be done on start. PLAY events will be processed later.
     */
    @Override
    public void onStart() {
    }

    public void onSynchroEvent() {
        thread.removeAndSendMessage(MSG_PLAY_STEP);
    }

    public void pause() {
        synchronized (this) {
            if (isStateForPauseCommand()) {
                performPause();
                player_state = 2;
                // Pending play steps are dropped so a paused player stops processing.
                thread.removeMessage(MSG_PLAY_STEP);
            }
        }
    }

    protected void performDestroy() {
    }

    protected void performLock() {
    }

    protected void performPause() {
    }

    protected void performPlay() {
    }

    /**
     * Drops the current sample, moves to the seek state and triggers the next play step.
     */
    protected void performSeek() {
        currentSample = null;
        // The seek state counts as playing, so the next step also renders video.
        player_state = 3;
        thread.removeAndSendMessage(MSG_PLAY_STEP);
    }

    protected void performUnlock() {
    }

    public void play() {
        synchronized (this) {
            if (isStateForPlayCommand()) {
                performPlay();
                player_state = 1;
                thread.removeAndSendMessage(MSG_PLAY_STEP);
            }
        }
    }

    abstract void processDelay();

    protected abstract boolean processNoSamples();

    abstract void processStreamEnd();

    protected abstract int renderSample();

    /**
     * Unlike {@link #performSeek()}, the seek notion here means the seek appeal.
     * The actual seek will be made asyncronously.
     */
    public void seek() {
        synchronized (this) {
            if (isStateForSeekCommand()) {
                performSeek();
            }
        }
    }

    abstract void seekFinished();

    /**
     * A second call keeps the existing thread. The thread name adds _V or _A to the tag; for
     * example tag X becomes X_V.
     */
    protected void start() {
        if (thread == null) {
            thread = new PlayerThread(this, thread_priority, TAG + (isVideo() ? "_V" : "_A"));
            thread.start();
            if (isVideo()) {
                LogManager.logInfo(TAG, "Create video PlayerThread");
            } else {
                LogManager.logInfo(TAG, "Create audio PlayerThread");
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void unlock() {
        performUnlock();
        thread.unlock();
    }
}
