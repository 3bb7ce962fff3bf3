package com.valsafen.android.core.cache.model;

import java.nio.ByteBuffer;

/**
 * A cached media segment. The bytes are kept as an array so the entry stays serializable; each
 * read wraps them in a new buffer.
 */
public class SegmentEntry implements Entry {
    private final String key;
    private final byte[] data;
    private final String manifestURL;
    private final String segmentURLsegmentByteRange;
    private final String[] references;

    public SegmentEntry(String key, byte[] data, String manifestURL, String segmentURLsegmentByteRange, String[] references) {
        this.key = key;
        this.data = data;
        this.manifestURL = manifestURL;
        this.segmentURLsegmentByteRange = segmentURLsegmentByteRange;
        this.references = references;
    }

    @Override
    public String getKey() {
        return key;
    }

    public ByteBuffer getData() {
        return ByteBuffer.wrap(data);
    }

    public String getManifestURL() {
        return manifestURL;
    }

    public String getSegmentURLsegmentByteRange() {
        return segmentURLsegmentByteRange;
    }

    public String[] getReferences() {
        return references;
    }
}
