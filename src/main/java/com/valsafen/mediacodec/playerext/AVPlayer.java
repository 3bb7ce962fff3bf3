package com.valsafen.mediacodec.playerext;

import android.view.Surface;

import com.valsafen.android.internal.drmcontrol.MediaDrmController;
import com.valsafen.android.internal.hesp2.HespConfig;
import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.android.internal.buffer.SampleBufferHost;
import com.valsafen.android.internal.buffer.SampleBufferPool;
import com.valsafen.android.internal.buffer.SegmentBuffer;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.util.SeekCallBack;

public class AVPlayer implements PlayerConstants, PlayerThread.PlayerThreadListener, AVSynchronizer.SynchronizerPlayerListener {
    private static final String TAG = "THEO_AVPlayer";

    private static final boolean SEEK_AFTER_SET_SURFACE = false;

    // 1: playing, 2: paused, 4: destroyed
    private int state;

    // Message 3333 asks the thread to apply the current state.
    private final PlayerThread thread;

    private boolean muted;
    /**
     * Last requested volume, kept within [0, MAX_VOLUME]; while unmuted it is overwritten with the
     * volume the audio player actually reports.
     */
    private double volume;
    /**
     * Rate exactly as the caller set it, without clamping; values at or below 0.1 mean stopped,
     * while the synchronizer and audio player get a copy clamped to [0.1, 2.0].
     */
    private double rawPlaybackRate;

    private final MediaDrmController drmController;
    private final AVSynchronizer avSynchronizer;
    private Surface surface;

    private AudioPlayer audioPlayer = null;
    private VideoPlayer videoPlayer = null;

    SampleBufferHost audioTrackInfo;
    SampleBufferHost videoTrackInfo;
    /**
     * Taken from the tracks in the create calls and null until then.
     */
    private SampleBufferPool videoSampleSourcePool = null;
    private SampleBufferPool audioSampleSourcePool = null;


    /**
     * Starts paused (state 2) at MAX_VOLUME and rate 1.0, registers itself as the synchronizer's
     * listener so seek callbacks come back here, and starts the thread only after every field is
     * set.
     */
    public AVPlayer(AVSynchronizer avSynchronizer, MediaDrmController drmController) {
        this.state = 2;
        this.drmController = drmController;
        this.avSynchronizer = avSynchronizer;
        this.avSynchronizer.setPlayerListener(this);
        this.thread = new PlayerThread(this, Thread.NORM_PRIORITY, TAG);

        this.volume = HespConfig.MAX_VOLUME;
        this.muted = false;
        this.rawPlaybackRate = 1.0;
        this.thread.start();
    }

    /**
     * Aborts the audio buffer and discards its samples, so playback must wait for fresh data; the
     * pool must be a SegmentBuffer or the cast throws ClassCastException.
     */
    private void audioRemove() {
        if (isAudio()) {
            ((SegmentBuffer) audioSampleSourcePool).abort();
            audioSampleSourcePool.clean();
        }
    }

    /**
     * Audio-only seek requested by the synchronizer. With the audio player locked, it seeks the
     * pool; a found position flushes the player and re-arms synchronizer seeking there, otherwise
     * the buffered audio is dropped. Returns whether a position was found.
     */
    private boolean audioSeek(final long time, final SeekCallBack callBack) {
        synchronized (this) {
            setAudioLock();
            avSynchronizer.setAudioPresent();

            // A result of -1 is treated as no position found.
            long position = audioSampleSourcePool.seek(time);

            if (position != -1) {
                setAudioFlush();
                setAudioSeek(position, callBack);
            } else {
                audioRemove();
            }
            setAudioUnlock();
            // A failed seek re-applies the play/pause state at once, after the player is unlocked.
            if (position == -1) {
                thread.removeAndSendMessage(3333);
            }
            return position != -1;
        }
    }

    /**
     * Muting sends 0 to the player but leaves volume untouched, so unmuting restores the earlier
     * level; when unmuted, the value the player reports replaces volume, e.g. setVolume(0.8)
     * stores 0.8 and then keeps whatever getVolume() returns.
     */
    private void doUpdateVolumeOfAudioPlayer() {
        if (isAudio()) {
            audioPlayer.setVolume(muted ? 0.0 : volume);
            // Update volume in case audioPlayer did not use the desired volume
            if (!muted) {
                volume = audioPlayer.getVolume();
            }
        }
    }

    private long getSynchronizerTime() {
        return this.avSynchronizer.getCurrentTime();
    }

    private boolean isAudio() {
        return audioPlayer != null;
    }

    private boolean isVideo() {
        return videoPlayer != null;
    }

    private void mediaRemove() {
        videoRemove();
        audioRemove();
    }

    /**
     * A surface counts as valid only when it is non-null and isValid() is true; null is reported
     * as invalid.
     */
    private void registerSurface(Surface surface) {
        if (surface != null && surface.isValid()) {
            avSynchronizer.setSurfaceValid();
        } else {
            avSynchronizer.setSurfaceInvalid();
        }
    }

    private void setAudioDestroy() {
        if (isAudio()) {
            audioSampleSourcePool.destroy();
            audioPlayer.destroy();
        }
    }

    private void setAudioFlush() {
        if (isAudio()) {
            audioPlayer.flush();
        }
    }

    private void setAudioLock() {
        if (isAudio()) {
            audioPlayer.lock();
        }
    }

    private void setAudioPause() {
        if (isAudio()) {
            audioPlayer.pause();
        }
    }

    private void setAudioPlay() {
        if (audioPlayer != null) {
            audioPlayer.play();
        }
    }

    private void setAudioSeek(long time, final SeekCallBack callBack) {
        if (isAudio()) {
            avSynchronizer.setAudioSeeking(time, callBack);
            audioPlayer.seek();
        }
    }

    private void setAudioUnlock() {
        if (isAudio()) {
            audioPlayer.unlock();
        }
    }

    private void setMediaPresent() {
        if (isAudio()) {
            avSynchronizer.setAudioPresent();
        }
        if (isVideo()) {
            avSynchronizer.setVideoPresent();
        }
    }

    private void setPlayerDestroy() {
        setVideoDestroy();
        setAudioDestroy();
    }

    private void setPlayerFlush() {
        setVideoFlush();
        setAudioFlush();
    }

    private void setPlayerLock() {
        setVideoLock();
        setAudioLock();
    }

    /**
     * State 4 matches neither branch, so a destroyed player is left alone. While playing, the
     * players are told to play before the synchronizer starts; when pausing, the synchronizer
     * stops first. Rate 0.1 itself counts as stopped here, e.g. state 1 with rate 0.1 pauses both
     * players.
     */
    private void setPlayerOnState() {
        if (state == 1) {
            // Special case: playbackRate lower than or equal to 0.1 is treated as 0.
            if (rawPlaybackRate <= 0.1) {
                avSynchronizer.stop();
                avSynchronizer.setZeroRate();
                setPlayerPause();
            } else {
                setPlayerPlay();
                avSynchronizer.start();
            }
        } else if (state == 2) {
            avSynchronizer.stop();
            setPlayerPause();
        }
    }

    private void setPlayerPause() {
        setVideoPause();
        setAudioPause();
    }

    private void setPlayerPlay() {
        setVideoPlay();
        setAudioPlay();
    }

    /**
     * Both players seek to the same position and share one callback.
     */
    private void setPlayerSeek(long time, final SeekCallBack callBack) {
        setVideoSeek(time, callBack);
        setAudioSeek(time, callBack);
    }

    private void setPlayerUnlock() {
        setVideoUnlock();
        setAudioUnlock();
    }

    private void setVideoDestroy() {
        if (isVideo()) {
            videoSampleSourcePool.destroy();
            videoPlayer.destroy();
        }
    }

    private void setVideoFlush() {
        if (isVideo()) {
            videoPlayer.flush();
        }
    }

    private void setVideoLock() {
        if (isVideo()) {
            videoPlayer.lock();
        }
    }

    private void setVideoPause() {
        if (isVideo()) {
            videoPlayer.pause();
        }
    }

    private void setVideoPlay() {
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    private void setVideoSeek(long time, final SeekCallBack callBack) {
        if (isVideo()) {
            avSynchronizer.setVideoSeeking(time, callBack);
            videoPlayer.seek();
        }
    }

    private void setVideoSeekAfterSetSurface() {
    }

    private void setVideoSurface(Surface surface) {
        if (isVideo()) {
            videoPlayer.setSurface(surface);
        }
    }

    private void setVideoUnlock() {
        if (isVideo()) {
            videoPlayer.unlock();
        }
    }


    private void videoRemove() {
        if (isVideo()) {
            ((SegmentBuffer) videoSampleSourcePool).abort();
            videoSampleSourcePool.clean();
        }
    }

    /**
     * Returns 1 for a null track and 0 otherwise. The new player takes the current rate clamped to
     * [0.1, 2.0] and the current volume or mute, then audio is marked present at time 0 and a
     * state refresh is posted. If already playing, the player is started at once rather than
     * waiting for that message.
     */
    public int createAudioPlayer(SampleBufferHost track) {
        synchronized (this) {
            if (track != null) {
                LogManager.logInfo(TAG, "createAudioPlayer: new AudioPlayer");
                audioTrackInfo = track;

                audioPlayer = new AudioPlayer(avSynchronizer, drmController, track);
                // Clamping example: a stored rate of 0.05 becomes 0.1 and 3.0 becomes 2.0; a
                // stored 0 or lower still becomes 0.1 here, while setPlayerOnState keeps playback
                // stopped.
                audioPlayer.setRate(Math.min(2.0, Math.max(0.1, getPlaybackRate())));
                doUpdateVolumeOfAudioPlayer();

                audioSampleSourcePool = track.getSampleBufferPool();
                avSynchronizer.setAudioPresent();
                avSynchronizer.setAudioCurrent(0);
                avSynchronizer.setAudioBufferWaitingTime();

                thread.removeAndSendMessage(3333);

                if (state == 1) {
                    audioPlayer.play();
                }
            } else {
                LogManager.logInfo(TAG, "createAudioPlayer: trackInfo is null");
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same flow as createAudioPlayer, for video. The surface stored earlier, possibly null, is
     * reported to the synchronizer and given to the new player here, because setSurface only
     * stores the field while no video player exists.
     */
    public int createVideoPlayer(SampleBufferHost track) {
        synchronized (this) {
            if (track != null) {
                LogManager.logInfo(TAG, "createVideoPlayer: new VideoPlayer");
                videoTrackInfo = track;

                videoPlayer = new VideoPlayer(avSynchronizer, drmController, track);
                registerSurface(surface);
                videoPlayer.setSurface(surface);

                videoSampleSourcePool = track.getSampleBufferPool();
                avSynchronizer.setVideoPresent();
                avSynchronizer.setVideoCurrent(0);
                avSynchronizer.setVideoBufferWaitingTime();

                thread.removeAndSendMessage(3333);

                if (state == 1) {
                    videoPlayer.play();
                }
            } else {
                LogManager.logInfo(TAG, "createVideoPlayer: trackInfo is null");
                return 1;
            }
        }
        return 0;
    }

    /**
     * Stops the thread, then the synchronizer, then each sub-player and its pool. State is not set
     * here; it becomes 4 only when the thread calls onQuit. Always returns 0.
     */
    public int destroy() {
        synchronized (this) {
            LogManager.logInfo(TAG, "Destroy");
            thread.quit();
            avSynchronizer.destroy();
            setPlayerDestroy();
        }
        return 0;
    }

    /**
     * Read from the synchronizer without taking this object's lock.
     */
    public long getCurrentTime() {
        return getSynchronizerTime();
    }

    public boolean getMuted() {
        synchronized (this) {
            return muted;
        }
    }

    public double getPlaybackRate() {
        synchronized (this) {
            LogManager.logInfo(TAG, "Get playback rate");
            return rawPlaybackRate;
        }
    }

    public int getState() {
        synchronized (this) {
            return state;
        }
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Unmuted with an audio player, this reports the player's own volume; otherwise it reports the
     * stored volume, so muting never makes it return 0.
     */
    public double getVolume() {
        synchronized (this) {
            return !muted && audioPlayer != null ? audioPlayer.getVolume() : volume;
        }
    }

    /**
     * Implementation of PlayerThreadListener: handle incoming thread messages.
     * Receives state update messages and controls the AV synchronizer and sub-players
     * accordingly.
     */
    @Override
    public void handleMessage(int msg) {
        synchronized (this) {
            // Any message other than 3333 is ignored.
            if (msg == 3333) {
                setPlayerOnState();
            }
        }
    }

    public boolean isPlaying() {
        return state == 1;
    }

    /**
     * Implementation of PlayerThreadListener: react to notification that the thread has quit.
     */
    @Override
    public void onQuit() {
        // Once state is 4, play, pause and onSeekComplete ignore further requests.
        state = 4;
    }

    @Override
    public void onSeekComplete() {
        // After the thread has quit, seek completions post nothing.
        if (state != 4) {
            LogManager.logInfo(TAG, "onSeekComplete");
            thread.removeAndSendMessage(3333);
        }
    }

    /**
     * Implementation of PlayerThreadListener. For AVPlayer, this is a noop.
     */
    @Override
    public void onStart() { }

    /**
     * A message is posted only when the state changes, so repeated pauses do nothing, and calls
     * after state 4 are ignored. Always returns 0.
     */
    public int pause() {
        synchronized (this) {
            LogManager.logInfo(TAG, "pause()");
            if (state != 2 && state != 4) {
                state = 2;
                thread.removeAndSendMessage(3333);
            }
        }
        return 0;
    }

    /**
     * Mirrors pause: posts only when moving into state 1, and does nothing after state 4.
     */
    public int play() {
        synchronized (this) {
            LogManager.logInfo(TAG, "play()");
            if (state != 1 && state != 4) {
                state = 1;
                thread.removeAndSendMessage(3333);
            }
        }
        return 0;
    }

    /**
     * Main seek method that forwards the seek to the AV synchronizer and to the players.
     * The boolean seekPools determines whether the sample buffer pools are seeked; when they
     * are not, or no position is found, the media is removed and the synchronizer waits for
     * new buffers.
     */
    @SuppressWarnings("SameParameterValue")
    public int seek(long seekPositionUs, final SeekCallBack seekCallBack, boolean seekPools) {
        synchronized (this) {
            LogManager.logInfo(TAG, "Seeking time: " + seekPositionUs / 1000 + " Callback: " + seekCallBack);
            HespMetricsCollector.getCollector().increaseSeekNumber();
            setPlayerLock();
            setMediaPresent();

            long position = -1;

            // When both pools exist, the audio result overwrites the video one. For example, video
            // 9 800 000 and audio 9 900 000 seek both players to 9 900 000. If the video pool
            // finds a position but the audio pool returns -1, the position is -1 and all media is
            // removed.
            if (seekPools) {
                if (videoSampleSourcePool != null) {
                    position = videoSampleSourcePool.seek(seekPositionUs);
                }
                if (audioSampleSourcePool != null) {
                    position = audioSampleSourcePool.seek(seekPositionUs);
                }
            }

            // Players are flushed whether or not a position was found, while they are still
            // locked.
            setPlayerFlush();

            // -1 results when seekPools is false, when no pool exists, or when the last pool found
            // nothing. All buffered media is then dropped, and the synchronizer waits for data at
            // the requested time.
            if (position != -1) {
                setPlayerSeek(position, seekCallBack);
            } else {
                mediaRemove();
                avSynchronizer.setBufferWaitingTime(seekPositionUs, seekCallBack);
            }


            setPlayerUnlock();

            // Posted last, so the players return to playing or paused as state says once the seek
            // setup is done.
            thread.removeAndSendMessage(3333);
        }
        return 0;
    }

    public void setMuted(boolean newMuted) {
        synchronized (this) {
            LogManager.logInfo(TAG, "setMuted: " + newMuted);
            this.muted = newMuted;
            // Applies the new mute at once when an audio player exists; otherwise only the field
            // changes, and createAudioPlayer applies it later.
            doUpdateVolumeOfAudioPlayer();
        }
    }

    /**
     * An equal rate returns early without touching metrics. Unlike play and pause, crossing the
     * 0.1 threshold re-applies state directly on the calling thread, not through message 3333. For
     * example, 1.0 to 0.05 stops playback and reports rate 0, while 0.05 to 1.5 sets the rate and
     * then restarts. A change from 0.05 to 0.08 only updates the stored value.
     */
    public void setPlaybackRate(double newRate) {
        synchronized (this) {
            LogManager.logInfo(TAG, "Set playback rate: " + newRate);

            double oldRate = rawPlaybackRate;
            if (newRate == rawPlaybackRate) {
                return;
            }
            rawPlaybackRate = newRate;

            if (newRate <= 0.1) { // stop
                if (oldRate > 0.1) {
                    setPlayerOnState();
                    HespMetricsCollector.getCollector().updatePlaybackRateMetrics(0);
                }
            } else {  // any other rate

                // Keep in playbackRate interval [0.1, 2.0]
                double clampedRate = newRate < 0.1 ? 0.1 : newRate;
                // For example 3.0 becomes 2.0, and 1.5 is left unchanged.
                clampedRate = clampedRate > 2.0 ? 2.0 : clampedRate;

                HespMetricsCollector.getCollector().updatePlaybackRateMetrics(clampedRate);

                // Only the synchronizer and the audio player get the new rate; the video player is
                // not given one.
                avSynchronizer.setRate(clampedRate);
                if (isAudio()) {
                    audioPlayer.setRate(clampedRate);
                }

                if (oldRate <= 0.1) { //start the player if not playing already
                    LogManager.logInfo(TAG, "Set playback rate starting");
                    setPlayerOnState();
                }
            }
        }
    }

    /**
     * Passing the same reference does nothing. Without a video player only the field is stored,
     * and createVideoPlayer applies it later. With one, the video player stays locked while the
     * synchronizer and the player switch surfaces. Always returns 0.
     */
    public int setSurface(Surface surface) {
        synchronized (this) {
            LogManager.logInfo(TAG, "setSurface: " + surface);
            if (this.surface != surface) {
                this.surface = surface;
                if (!isVideo()) {
                    return 0;
                }
                setVideoLock();
                registerSurface(surface);
                setVideoSurface(surface);
                setVideoUnlock();
                if (this.surface != null && this.surface.isValid()) {
                    setVideoSeekAfterSetSurface();
                }
            }
        }
        return 0;
    }

    /**
     * Clamps before storing, e.g. -0.5 becomes 0.0 and anything above MAX_VOLUME becomes
     * MAX_VOLUME; when unmuted with audio present, the stored value is then replaced by what the
     * player reports.
     */
    public void setVolume(double newVolume) {
        synchronized (this) {
            LogManager.logInfo(TAG, "setVolume: " + newVolume);
            if (newVolume > HespConfig.MAX_VOLUME) {
                newVolume = HespConfig.MAX_VOLUME;
            }
            if (newVolume < 0.0) {
                newVolume = 0.0;
            }
            this.volume = newVolume;
            doUpdateVolumeOfAudioPlayer();
        }
    }

    @Override
    public boolean startAudioSeeking(long time, final SeekCallBack callBack) {
        return audioSeek(time, callBack);
    }

    @Override
    public boolean startSeeking(long time, final SeekCallBack seekCallBack) {
        // seek only ever returns 0, so this always returns true.
        return seek(time, seekCallBack, true) != -1;
    }

    @Override
    public boolean startVideoSeeking(long time, final SeekCallBack callBack) {
        return videoSeek(time, callBack);
    }

    /**
     * Video version of audioSeek: locks the video player, seeks its pool, and on success flushes
     * and re-arms synchronizer seeking; on -1 it drops buffered video and re-applies state.
     */
    boolean videoSeek(long time, final SeekCallBack callBack) {
        synchronized (this) {
            setVideoLock();
            avSynchronizer.setVideoPresent();

            long position = videoSampleSourcePool.seek(time);

            if (position != -1) {
                setVideoFlush();
                setVideoSeek(position, callBack);
            } else {
                videoRemove();
            }
            setVideoUnlock();
            if (position == -1) {
                thread.removeAndSendMessage(3333);
            }
            return position != -1;
        }
    }
}
