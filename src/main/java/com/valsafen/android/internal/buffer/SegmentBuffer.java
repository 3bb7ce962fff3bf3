/*
 * Buffers input for a single track, audio or video, parsing it on its own worker thread and
 * handing the samples to the inherited pool. addSample queues input and asks the worker to parse.
 * The worker runs isPrepared on the queue head, which sets the track format from init data, parses
 * media, or marks the end of the stream. onParsed then removes the head, reports its callback and
 * asks for another parse while input remains. The queue, the flags and the listener are shared by
 * caller and worker threads under the object's monitor, and abort waits until the worker has
 * rebuilt its parsers.
 */
package com.valsafen.android.internal.buffer;

import android.media.MediaFormat;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.internal.hesp2.HespBlocker;
import com.valsafen.android.internal.hesp2.HespConfig;
import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.android.internal.parser.FormatChange;
import com.valsafen.android.internal.parser.InitParser;
import com.valsafen.android.internal.parser.MediaFormatFactory;
import com.valsafen.android.internal.parser.SegmentParser;
import com.valsafen.android.internal.parser.StateChecker;
import com.valsafen.android.internal.parser.Track;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;
import com.valsafen.mediacodec.event.ErrorEvent;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.event.MediaControllerEventTypes;
import com.valsafen.mediacodec.event.ProgressEvent;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import com.valsafen.mediacodec.playerext.PlayerThread;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SegmentBuffer extends SampleBufferPool implements SegmentParser.Listener {

    public static final String TAG = "PlayerSegmentBuffer";
    /**
     * Pending input in arrival order; only the head is worked on, and it stays queued until
     * onParsed removes it.
     */
    public final List<SampleInput> queue = new ArrayList<>();
    public final EventDispatcher eventDispatcher;
    /**
     * Gate that abort blocks on; it is opened by the worker after an abort reset, by destroy, or
     * at once when there is nothing left to abort.
     */
    public final HespBlocker bufferHelper;
    public final BufferThread thread;
    public final DrmRequestEventHelper drmHelper;
    public InitParser parser;
    public StateChecker stateChecker;
    public SegmentParser extractor;
    public Map<Long, Track> tracks;
    public SampleBufferHost.Listener listener;
    /**
     * Set by abortInternal and cleared by the worker once it has rebuilt the parsers; while it is
     * set, onSampleReady rejects every sample.
     */
    public boolean aborted;
    public boolean destroyed;
    /**
     * Set when the pool refuses a sample during parsing; isPrepared then fails the input unless an
     * abort is pending.
     */
    public boolean needsReset;
    /**
     * Set by the worker after an abort so that the next media input is preceded by the remembered
     * init segment.
     */
    public boolean discontinuity;
    /**
     * Copy of the latest init input; it is not cleared by abort, so it can be replayed afterwards.
     */
    public SampleInput initSegment;

    public SegmentBuffer(String mime, EventDispatcher eventDispatcher, AVSynchronizer synchronizer, DrmRequestEventHelper drmHelper) {
        super(mime, synchronizer);

        this.eventDispatcher = eventDispatcher;
        this.drmHelper = drmHelper;
        parser = new InitParser(drmHelper);
        stateChecker = new StateChecker();
        aborted = false;
        destroyed = false;
        bufferHelper = new HespBlocker();
        thread = new BufferThread(mime, TAG);
        thread.start();
        discontinuity = false;
    }

    public void scheduleParse() {
        thread.requestParse();
    }

    @Override
    public void removeRange(long timeUs, long duration) {
        // Takes the worker thread's lock first and the monitor second, while advanceLocked takes
        // only the monitor.
        thread.lock();
        synchronized (this) {
            super.removeRange(timeUs, duration);
        }
        thread.unlock();
    }

    public final void setTrackDuration(Track track) {
        long duration = track.getDuration();
        // Zero counts as unknown, so the value falls back from the track to the media duration and
        // then to the parser; track 0, media 0 and parser 5000000 gives 5000000.
        if (duration == 0) {
            duration = track.getMediaDuration();
        }
        if (duration == 0) {
            duration = parser.getDuration();
        }
        if (isVideo) {
            synchronizer.setVideoDuration(duration);
        } else {
            synchronizer.setAudioDuration(duration);
        }
    }

    @Override
    public void setListener(SampleBufferHost.Listener listener) {
        synchronized (this) {
            this.listener = listener;
            if (listener != null) {
                // A newly set listener is notified at once with the same call used when samples
                // are added.
                listener.onSamplesAdded(true);
            }
        }
    }

    @Override
    public boolean addSample(SampleInput sample) {
        synchronized (this) {
            if (sample.isInit()) {
                // Kept as a copy so it can be queued again after a discontinuity.
                initSegment = sample.copy();
            } else {
                // After an abort the last init segment is queued again before new media
                if (discontinuity && initSegment != null) {
                    queue.add(initSegment);
                }
            }
            // Cleared for both kinds of input, so after an abort only the first media input gets
            // the stored init segment, and an init input arriving first makes the replay unneeded.
            discontinuity = false;
            queue.add(sample);
            thread.requestParse();
            postProgress();
            return true;
        }
    }

    public final boolean initFromSegment(InitSegment segment) {
        // Dropping the extractor makes parseSegment build a new one bound to the tracks parsed
        // here.
        extractor = null;
        tracks = parser.parseTracks(segment.getData());
        if (tracks == null) {
            LogManager.logInfo(TAG, "Init segment contains no tracks");
            return false;
        }
        Set<Long> keys = tracks.keySet();
        // Exactly one track is accepted, so an init segment holding zero or two tracks fails.
        if (keys.size() != 1) {
            LogManager.logInfo(TAG, "Error wrong number of tracks: " + keys.size());
            return false;
        }

        Track track = tracks.get(keys.iterator().next());
        MediaFormat trackFormat = MediaFormatFactory.createFormat(track);
        if (trackFormat == null) {
            LogManager.logInfo(TAG, "Creating format failed");
            return false;
        }
        setTrackDuration(track);
        super.setFormat(new FormatChange(trackFormat));
        // Notify the synchronizer of the init segment arrival
        if (isVideo) {
            synchronizer.videoInitSegmentArrived();
        } else {
            synchronizer.audioInitSegmentArrived();
        }
        return true;
    }

    public void onParsed(boolean success) {
        synchronized (this) {
            if (!queue.isEmpty()) {
                SampleInput sample = queue.get(0);
                queue.remove(0);
                // The callback gets null on success and this message on failure.
                String error = success ? null : "Parsing segment ERROR";
                SharedCallbackHelper.getSharedListenerHelper().callback(sample.getCallbackId(), error);
                // Each worker pass handles only the head, so the next pass is asked for here; with
                // [A, B] queued, A is removed and reported and a parse is requested for B.
                if (!queue.isEmpty()) {
                    thread.requestParse();
                }
            }
        }
    }

    @Override
    public boolean onSampleReady(Sample sample) {
        if (aborted) {
            return false;
        }
        // A zero result means the pool accepted the sample, and this track's end-of-stream state
        // in the synchronizer is cleared; any other result flags needsReset for isPrepared.
        if (super.enqueue(sample) == 0) {
            needsReset = false;
            if (isVideo) {
                synchronizer.resetVideoEndOfStream();
            } else {
                synchronizer.resetAudioEndOfStream();
            }
            notifySamplesAdded();
            return true;
        } else {
            needsReset = true;
            return false;
        }
    }

    public final boolean parseSegment(SampleInput input) {
        if (extractor == null) {
            // Created lazily and reused for later media until the next init clears it.
            extractor = new SegmentParser(tracks, sampleBuffer, this, drmHelper);
        }
        extractor.parse(input.getData(), input.getTimeOffset());
        return true;
    }

    public final void advanceLocked(long timeUs, long duration) {
        synchronized (this) {
            super.removeRange(timeUs, duration);
        }
    }

    @Override
    public boolean isPrepared() {
        // Returns false on an empty queue; otherwise the head is always removed through onParsed,
        // even when it fails.
        boolean success = false;
        SampleInput input = peekSegment();
        if (input != null) {
            // Cleared here so that only a refusal made during this pass counts.
            needsReset = false;
            if (input.isEndOfStream()) {
                signalEndOfStream();
                onParsed(true);
                return true;
            }
            try {
                boolean parsed;
                if (input.isInit()) {
                    stateChecker.reset();
                    stateChecker.setInitSegment(input);
                    // When the checker needs no new initialization, the init input counts as
                    // handled.
                    if (!stateChecker.shouldInitialize()) {
                        success = true;
                    } else {
                        parsed = initFromSegment((InitSegment) input);
                        if (parsed) {
                            // Init input may also carry media, which is parsed right after the
                            // format is set.
                            if (stateChecker.containsMedia()) {
                                stateChecker.setMediaSegment(input);
                                parsed = parseSegment(input);
                            }
                            stateChecker.finishInit();
                        }
                        success = parsed;
                    }
                } else if (stateChecker.isInitialized()) {
                    success = parseSegment(input);
                } else if (stateChecker.hasError() || stateChecker.shouldSkip()) {
                    // In an error state the input fails, while a skipped input counts as handled.
                    success = !stateChecker.hasError();
                } else {
                    // The init data is taken from the media segment itself
                    InitSegment init = stateChecker.extractInitSegment(input);
                    if (!stateChecker.shouldInitialize()) {
                        success = true;
                    } else {
                        parsed = initFromSegment(init);
                        if (parsed) {
                            if (stateChecker.containsMedia()) {
                                stateChecker.setMediaSegment(input);
                                parsed = parseSegment(input);
                            }
                            stateChecker.finishInit();
                        }
                        success = parsed;
                    }
                }
            } catch (Exception e) {
                // success is assigned only after a branch's calls return, so an exception leaves
                // it false.
                LogManager.logInfo(TAG, "Parsing input media exception: " + e);
            }

            // A refusal by the pool fails the input too, unless an abort is pending.
            if (!success || (needsReset && !aborted)) {
                LogManager.logInfo(TAG, "Parsing data error with state checker reset: " + (isVideo ? "video" : "audio"));

                // Resetting makes the next input go through init detection from scratch.
                stateChecker.reset();
                postParseError();
            }
            onParsed(success);
        }
        return success;
    }

    @Override
    public void destroy() {
        synchronized (this) {
            // Repeat calls do nothing, and the gate is opened last so that a caller blocked in
            // abort is released.
            if (!destroyed) {
                thread.quit();
                clearQueue();
                clean();
                destroyed = true;
                bufferHelper.open();
            }
        }
    }

    @Override
    public void signalEndOfStream() {
        if (isVideo) {
            synchronizer.setVideoEndOfStream();
        } else {
            synchronizer.setAudioEndOfStream();
        }
        synchronized (this) {
            sampleBuffer.appendEndOfStream();
        }
        if (isVideo) {
            eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDVIDEO);
        } else {
            eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDAUDIO);
        }
        // The listener is notified so the consumer learns that the end marker is in the pool.
        notifySamplesAdded();
    }

    public void markEndOfStream() {
        // Goes through addSample, so it is handled in order after all pending input.
        addSample(new SampleInput(0, null, 0L));
    }

    public void abort() {
        LogManager.logInfo(TAG, "Abort buffer start");
        abortInternal();
        // Waits until the gate opens; when already aborted or destroyed, abortInternal opens it at
        // once, so this returns without waiting.
        bufferHelper.block();
        LogManager.logInfo(TAG, "Abort buffer end");
    }

    public final void abortInternal() {
        synchronized (this) {
            if (destroyed || aborted) {
                bufferHelper.open();
            } else {
                clearQueue();
                aborted = true;
                // The worker must see the flag to rebuild its state, so a pass is requested even
                // with an empty queue.
                thread.requestParse();
            }
        }
    }

    public final void postParseError() {
        if (eventDispatcher != null) {
            ErrorEvent error = new ErrorEvent(ErrorCode.MEDIA_LOAD_ERROR, "Unexpected error during parsing.");
            eventDispatcher.dispatchEvent(error);
        }
    }

    public final void postProgress() {
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new ProgressEvent(synchronizer.getCurrentTime()));
        }
    }

    public SampleInput peekSegment() {
        synchronized (this) {
            return queue.isEmpty() ? null : queue.get(0);
        }
    }

    public boolean isVideo() {
        return isVideo;
    }

    public final void notifySamplesAdded() {
        synchronized (this) {
            if (listener != null) {
                listener.onSamplesAdded(true);
            }
        }
    }

    public final void clearQueue() {
        synchronized (this) {
            for (SampleInput segment : queue) {
                // Each dropped input's callback gets null, the same value a successful parse
                // reports.
                SharedCallbackHelper.getSharedListenerHelper().callback(segment.getCallbackId(), null);
            }
            queue.clear();
        }
    }

    public final void requestParse() {
        thread.requestParse();
    }

    public class BufferThread extends PlayerThread {

        public BufferThread(String mime, String name) {
            // An audio mime gives the name "PlayerSegmentBufferAud", anything else
            // "PlayerSegmentBufferVid".
            super(null, 5, name + (HespConfig.isAudioMime(mime) ? "Aud" : "Vid"));
        }

        public void requestParse() {
            removeAndSendMessage(2222);
        }

        @Override
        public void handleMessages(int msgType) {
            switch (msgType) {
                case 2222:
                    // Start over with fresh parsers after an abort
                    if (aborted) {
                        parser = new InitParser(drmHelper);
                        stateChecker = new StateChecker();
                        discontinuity = true;

                        aborted = false;
                        bufferHelper.open();
                    }
                    // Goes on with any input queued after the abort.
                    isPrepared();
                    break;
            }
        }
    }
}
