/*
 * Records one offline licence by its key set id, together with its references. All three values
 * are fixed at construction.
 */
package com.valsafen.android.core.cache.model;

/**
 * An offline licence stored for the tasks named in its references.
 */
public class LicenseEntry implements Entry {
    private final String key;
    private final String[] references;
    private final String offlineLicenseKeySetId;

    public LicenseEntry(String key, String[] references, String offlineLicenseKeySetId) {
        this.key = key;
        this.references = references;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * This returns the array itself, so changes made by a caller show in this entry.
     */
    public String[] getReferences() {
        return references;
    }

    public String getOfflineLicenseKeySetId() {
        return offlineLicenseKeySetId;
    }
}
