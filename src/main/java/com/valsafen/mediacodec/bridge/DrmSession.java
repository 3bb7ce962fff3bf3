package com.valsafen.mediacodec.bridge;

import com.valsafen.android.internal.util.Result;

import java.nio.ByteBuffer;
import java.util.Map;

import kotlin.Unit;

/**
 * A DRM session of the MediaCodec pipeline: it makes licence requests (as "license-request"
 * messages to its listeners) and takes the licence responses.
 */
public interface DrmSession {

    interface EventsListener {
        void onMessage(String type, ByteBuffer message);

        void onKeysUpdated();

        void onClose();
    }

    int getId();

    void addEventsListener(EventsListener listener);

    void removeEventsListener(EventsListener listener);

    Result<Unit> generateRequest(int mimeType, byte[] initData);

    Result<Unit> update(byte[] keys);

    Map<String, String> queryKeyStatus();

    Result<Unit> remove();

    Result<Unit> close();

    void setCreatingOfflineLicense();
}
