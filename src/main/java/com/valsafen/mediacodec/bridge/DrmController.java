/*
 * Contract for DRM setup: build an offline session from a key, open a session by id, or flag
 * offline-license creation.
 */
package com.valsafen.mediacodec.bridge;

import com.valsafen.android.core.player.Callback;
import com.valsafen.android.internal.drm.DrmSessionImpl;

public interface DrmController {

    boolean createDrmOfflineSession(byte[] offlineKey);

    DrmSessionImpl openSession(String drmId, final Callback<DrmSession> errorCallback);

    void setCreatingOfflineLicense();
}
