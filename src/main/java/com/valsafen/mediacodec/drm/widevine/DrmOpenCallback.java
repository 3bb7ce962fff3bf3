/*
 * Receives either the opened DRM session or an error message.
 */
package com.valsafen.mediacodec.drm.widevine;

import com.valsafen.android.internal.drm.DrmSessionImpl;

public interface DrmOpenCallback {

    void success(DrmSessionImpl drmSessionImpl);
    void failure(String error);
}
