/*
 * Holds one stored caching task as an immutable Serializable record, filed under its key like
 * every cache entry. The id and the key are separate fields, so the id callers see need not equal
 * the key the collections hash.
 */
package com.valsafen.android.core.cache.model;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;

/**
 * A stored caching task: its id, the source it caches and the parameters it was created with.
 */
public class CachingTaskEntry implements Entry {
    private final String id;
    private final String key;
    private final SourceDescription sourceDescription;
    private final CachingParameters parameters;

    /**
     * Each field is set once here and only read afterwards, and no argument is checked for null.
     */
    public CachingTaskEntry(String id, String key, SourceDescription sourceDescription, CachingParameters parameters) {
        this.id = id;
        this.key = key;
        this.sourceDescription = sourceDescription;
        this.parameters = parameters;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    public SourceDescription getSourceDescription() {
        return sourceDescription;
    }

    public CachingParameters getParameters() {
        return parameters;
    }
}
