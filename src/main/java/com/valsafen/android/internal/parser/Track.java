package com.valsafen.android.internal.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One track of an init segment (trak plus its trex defaults).
 */
public class Track {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    public long id;
    public int type;
    public long timescale;
    /** tkhd duration, µs; 0 when unknown. */
    public long durationUs;
    /** mdhd duration, µs; 0 when unknown. */
    public long mediaDurationUs;

    public String mimeType;
    public int width;
    public int height;
    public int sampleRate;
    public int channelCount;
    public final List<byte[]> codecSpecificData = new ArrayList<>();
    /** Length of the NAL unit size fields of AVC/HEVC samples; 0 for other codecs. */
    public int nalLengthSize;

    // trex defaults
    public int defaultSampleDuration;
    public int defaultSampleSize;
    public int defaultSampleFlags;

    // tenc: common encryption defaults, null scheme when clear
    public String encryptionScheme;
    public boolean defaultProtected;
    public int defaultPerSampleIvSize;
    public byte[] defaultConstantIv;
    public UUID defaultKeyId;
    public int cryptByteBlock;
    public int skipByteBlock;

    public long getDuration() {
        return durationUs;
    }

    public long getMediaDuration() {
        return mediaDurationUs;
    }

    public boolean isEncrypted() {
        return encryptionScheme != null;
    }

    /** Converts a time in this track's timescale to microseconds. */
    public long toUs(long time) {
        return timescale == 0 ? 0 : Mp4Boxes.scale(time, 1_000_000L, timescale);
    }
}
