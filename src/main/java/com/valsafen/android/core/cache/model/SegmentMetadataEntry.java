/*
 * Describes one cached segment by its byte size, quality id, manifest URL and time values, so its
 * bytes need not be loaded. All values are fixed at construction, and both arrays are handed out
 * as stored.
 */
package com.valsafen.android.core.cache.model;

/**
 * What is known of a cached segment without its bytes: size, quality and time range.
 */
public class SegmentMetadataEntry implements Entry {
    private final String key;
    private final String[] references;
    /**
     * Because this is an int, one segment's recorded size cannot exceed Integer.MAX_VALUE bytes.
     */
    private final int byteSize;
    private final String manifestURL;
    private final String qualityId;
    private final String segmentURLsegmentByteRange;
    private final double[] startsAndEnds;

    public SegmentMetadataEntry(String key, String[] references, int byteSize, String manifestURL, String qualityId,
                                String segmentURLsegmentByteRange, double[] startsAndEnds) {
        this.key = key;
        this.references = references;
        this.byteSize = byteSize;
        this.manifestURL = manifestURL;
        this.qualityId = qualityId;
        this.segmentURLsegmentByteRange = segmentURLsegmentByteRange;
        this.startsAndEnds = startsAndEnds;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String[] getReferences() {
        return references;
    }

    public int getByteSize() {
        return byteSize;
    }

    public String getManifestURL() {
        return manifestURL;
    }

    public String getQualityId() {
        return qualityId;
    }

    public String getSegmentURLsegmentByteRange() {
        return segmentURLsegmentByteRange;
    }

    /**
     * This returns the stored array, not a copy, so writing into it changes this entry.
     */
    public double[] getStartsAndEnds() {
        return startsAndEnds;
    }
}
