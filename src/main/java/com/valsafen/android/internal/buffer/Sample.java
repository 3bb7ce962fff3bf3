package com.valsafen.android.internal.buffer;

import android.media.MediaCodec;

import com.valsafen.android.internal.p3.Format;

import java.nio.ByteBuffer;

/**
 * One access unit of a track. Times are in microseconds: the time is the decode time, which keeps
 * samples of a buffer contiguous, and the pts is the presentation time.
 */
public interface Sample {

    ByteBuffer getData();

    int getSize();

    long getTimeUs();

    long getPtsUs();

    long getDurationUs();

    long getDecodeTimeUs();

    long getPresentationTimeUs();

    void setDecodeTimeUs(long decodeTimeUs);

    void setPresentationTimeUs(long presentationTimeUs);

    boolean isSync();

    boolean isEndOfStream();

    Format getFormat();

    void setFormat(Format format);

    /**
     * Encryption of the sample, or null when it is clear.
     */
    MediaCodec.CryptoInfo getCryptoInfo();

    /**
     * Rewinds the data so a reader sees the whole sample.
     */
    void prepare();
}
