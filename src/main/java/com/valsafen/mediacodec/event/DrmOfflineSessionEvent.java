/*
 * Carries the result of an offline licence attempt to listeners: the error is null when it
 * succeeded, and the type is always the shared DRMOFFLINESESSION instance, which dispatchers match
 * by identity.
 */
package com.valsafen.mediacodec.event;

import androidx.annotation.Nullable;

import com.valsafen.android.api.cache.CachingTaskError;

/**
 * An offline licence was stored for the key ids, or failed with the error.
 */
public class DrmOfflineSessionEvent implements Event<DrmOfflineSessionEvent> {
    /**
     * Untyped, so readers must know what shape the producer stored.
     */
    private final Object keyIds;
    @Nullable
    private final CachingTaskError error;

    public DrmOfflineSessionEvent(Object keyIds, @Nullable CachingTaskError error) {
        this.keyIds = keyIds;
        this.error = error;
    }

    public Object getKeyIds() {
        return keyIds;
    }

    @Nullable
    public CachingTaskError getError() {
        return error;
    }

    @Override
    public EventType<DrmOfflineSessionEvent> getType() {
        return MediaControllerEventTypes.DRMOFFLINESESSION;
    }
}
