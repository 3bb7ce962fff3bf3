/*
 * Holds one sample's bytes, its decode and presentation times in microseconds, its duration,
 * format and optional encryption info. Whether it is sync comes only from isKeyFrame, so a
 * subclass changes both answers by overriding that one method.
 */
package com.valsafen.android.internal.buffer;

import android.media.MediaCodec;

import com.valsafen.android.internal.p3.Format;

import java.nio.ByteBuffer;

/**
 * A sample that is not a key frame; {@link SyncSample} is the key-frame kind.
 */
public class BaseSample implements Sample {
    /**
     * Decode time: both getTimeUs and getDecodeTimeUs read this field, and setDecodeTimeUs writes
     * it.
     */
    private long timeUs;
    private long ptsUs;
    private final long durationUs;
    private final ByteBuffer data;
    private Format format;
    private MediaCodec.CryptoInfo cryptoInfo;

    /**
     * The presentation time is the third argument, after the buffer, not the second.
     */
    public BaseSample(long timeUs, ByteBuffer buffer, long ptsUs, long durationUs) {
        this.timeUs = timeUs;
        this.data = buffer;
        this.ptsUs = ptsUs;
        this.durationUs = durationUs;
    }

    public boolean isKeyFrame() {
        return false;
    }

    /**
     * Goes through isKeyFrame rather than returning false, so a subclass that overrides only
     * isKeyFrame is also reported as sync.
     */
    @Override
    public boolean isSync() {
        return isKeyFrame();
    }

    @Override
    public boolean isEndOfStream() {
        return false;
    }

    @Override
    public ByteBuffer getData() {
        return data;
    }

    @Override
    public int getSize() {
        // Uses the limit, not remaining, so the size stays the same after a reader has advanced
        // the position; a null buffer, as an EndOfStreamSample passes, gives 0.
        return data == null ? 0 : data.limit();
    }

    @Override
    public long getTimeUs() {
        return timeUs;
    }

    @Override
    public long getPtsUs() {
        return ptsUs;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getDecodeTimeUs() {
        return timeUs;
    }

    @Override
    public long getPresentationTimeUs() {
        return ptsUs;
    }

    @Override
    public void setDecodeTimeUs(long decodeTimeUs) {
        this.timeUs = decodeTimeUs;
    }

    @Override
    public void setPresentationTimeUs(long presentationTimeUs) {
        this.ptsUs = presentationTimeUs;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public MediaCodec.CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }

    public void setCryptoInfo(MediaCodec.CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    @Override
    public void prepare() {
        // Only the position moves back to 0; the limit, and with it getSize, is kept.
        if (data != null) {
            data.rewind();
        }
    }
}
