package com.valsafen.android.internal.p3;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * The decoder format that a run of samples needs. Samples share one instance until the format
 * changes, so a reference comparison tells whether a decoder must be reconfigured.
 */
public interface Format {

    MediaFormat getMediaFormat();

    String getMimeType();

    ByteBuffer getByteBuffer(String key);
}
