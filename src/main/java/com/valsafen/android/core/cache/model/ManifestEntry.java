/*
 * Keeps one cached manifest and its references as values fixed at construction. The array from
 * getReferences is the stored one, not a copy.
 */
package com.valsafen.android.core.cache.model;

/**
 * A cached manifest: the text as served, the URL it was asked for and the URL that answered.
 */
public class ManifestEntry implements Entry {
    private final String key;
    /**
     * The manifest text is stored whole as a String, not as bytes.
     */
    private final String data;
    private final String locationURL;
    private final String responseURL;
    private final String[] references;

    public ManifestEntry(String key, String data, String locationURL, String responseURL, String[] references) {
        this.key = key;
        this.data = data;
        this.locationURL = locationURL;
        this.responseURL = responseURL;
        this.references = references;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    public String getLocationURL() {
        return locationURL;
    }

    public String getResponseURL() {
        return responseURL;
    }

    public String[] getReferences() {
        return references;
    }
}
