package com.valsafen.android.internal.parser;

import android.media.MediaFormat;

import com.valsafen.android.internal.p3.Format;

import java.nio.ByteBuffer;

/**
 * The format set by an init segment; every sample parsed after it refers to this instance.
 */
public class FormatChange implements Format {
    private final MediaFormat mediaFormat;

    public FormatChange(MediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    @Override
    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    @Override
    public String getMimeType() {
        return mediaFormat.getString(MediaFormat.KEY_MIME);
    }

    @Override
    public ByteBuffer getByteBuffer(String key) {
        return mediaFormat.containsKey(key) ? mediaFormat.getByteBuffer(key) : null;
    }
}
