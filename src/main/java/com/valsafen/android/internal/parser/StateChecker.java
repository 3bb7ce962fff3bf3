package com.valsafen.android.internal.parser;

import androidx.media3.common.util.ParsableByteArray;

import com.valsafen.android.internal.buffer.InitSegment;
import com.valsafen.android.internal.buffer.SampleInput;

import java.util.Arrays;

import static com.valsafen.android.internal.parser.Mp4Boxes.*;

/**
 * Decides, per segment, whether a buffer must (re)initialise its tracks. An init segment equal to
 * the one already applied needs no new initialisation. Media that comes before any init is
 * initialised from its own moov if it carries one; otherwise it is skipped until an init arrives.
 */
public class StateChecker {
    private boolean initialized;
    private boolean error;
    private boolean skip;
    private boolean containsMedia;
    private boolean shouldInitialize;
    private byte[] pendingInit;
    private byte[] appliedInit;

    public StateChecker() {
    }

    /**
     * Forgets the segment state; the init already applied is kept, so an equal init that follows
     * only marks the buffer initialised again.
     */
    public void reset() {
        initialized = false;
        error = false;
        skip = false;
        containsMedia = false;
        shouldInitialize = false;
        pendingInit = null;
    }

    /**
     * An init that cannot be read, or differs from the applied one, must be initialised; reading
     * it then fails for the first kind.
     */
    public void setInitSegment(SampleInput input) {
        inspect(input);
        shouldInitialize = error || !(appliedInit != null && Arrays.equals(appliedInit, pendingInit));
        if (!shouldInitialize) {
            initialized = true;
        }
    }

    /**
     * For media that comes without an init: an InitSegment over the same data when it carries a
     * moov or its boxes cannot be read (initialising then fails); null when it is readable media
     * without a moov, which is skipped until an init arrives.
     */
    public InitSegment extractInitSegment(SampleInput input) {
        inspect(input);
        if (!error && pendingInit == null) {
            skip = true;
            shouldInitialize = false;
            return null;
        }
        shouldInitialize = error || !(appliedInit != null && Arrays.equals(appliedInit, pendingInit));
        if (!shouldInitialize) {
            initialized = true;
        }
        return new InitSegment(0, input.getData(), input.getTimeOffset());
    }

    /**
     * The media of the segment is parsed now, so it is no longer skipped.
     */
    public void setMediaSegment(SampleInput input) {
        skip = false;
    }

    public void finishInit() {
        appliedInit = pendingInit;
        initialized = true;
        skip = false;
    }

    public boolean shouldInitialize() {
        return shouldInitialize;
    }

    public boolean containsMedia() {
        return containsMedia;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasError() {
        return error;
    }

    public boolean shouldSkip() {
        return skip;
    }

    /**
     * Walks the top-level boxes: keeps the moov bytes and notes whether media (moof) follows.
     */
    private void inspect(SampleInput input) {
        pendingInit = null;
        containsMedia = false;
        error = false;
        if (input == null || input.getData() == null) {
            error = true;
            return;
        }
        ParsableByteArray data = wrap(input.getData());
        int end = data.limit();
        int position = 0;
        while (position + 8 <= end) {
            int boxSize = size(data, position, end);
            data.setPosition(position + 4);
            int type = data.readInt();
            if (boxSize < 8 || position + boxSize > end) {
                error = true;
                return;
            }
            if (type == MOOV) {
                pendingInit = Arrays.copyOfRange(data.getData(), position, position + boxSize);
            } else if (type == MOOF) {
                containsMedia = true;
            }
            position += boxSize;
        }
        if (position != end) {
            error = true;
        }
    }
}
