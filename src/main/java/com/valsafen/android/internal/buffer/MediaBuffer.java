package com.valsafen.android.internal.buffer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * A codec buffer lent to the pipeline: its index in the codec, its bytes, and for output buffers
 * the codec's BufferInfo.
 */
public class MediaBuffer {
    public final int index;
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo info;

    public MediaBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.index = index;
        this.buffer = buffer;
        this.info = info;
    }

    /**
     * An input buffer that has been handed out to be filled.
     */
    public boolean hasInputData() {
        return info == null && buffer != null;
    }

    /**
     * An output buffer holding decoded data, or an end-of-stream flag.
     */
    public boolean hasOutputData() {
        return info != null && (info.size > 0 || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
    }

    public boolean isEndOfStream() {
        return info != null && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public long getPresentationTimeUs() {
        return info == null ? 0 : info.presentationTimeUs;
    }

    public byte[] array() {
        return buffer.array();
    }

    public int arrayOffset() {
        return buffer.arrayOffset();
    }

    public int remaining() {
        return buffer == null ? 0 : buffer.remaining();
    }

    public String describe() {
        String text = "[Index: " + index + "] ";
        if (info != null) {
            text += "[Pts: " + info.presentationTimeUs + "] [Size: " + info.size + "] [Flags: " + info.flags + "] ";
        }
        return text + "[Remaining: " + remaining() + "]";
    }
}
