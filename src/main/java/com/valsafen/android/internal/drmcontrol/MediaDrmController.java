/*
 * Keeps one MediaDrm, built on first use and shared by every session, and a map of sessions keyed
 * by DRM id in insertion order. openSession and createDrmOfflineSession add sessions, the MediaDrm
 * key-status listener routes key changes to the session with matching id bytes, and getMediaCrypto
 * scans the map in order for a session able to decrypt a key id. setCreatingOfflineLicense affects
 * only sessions opened after it is called. release empties the map, closes the sessions, then
 * closes the MediaDrm, so a later call builds a new one.
 */
package com.valsafen.android.internal.drmcontrol;

import android.media.MediaCrypto;
import android.media.MediaDrm;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.core.player.Callback;
import com.valsafen.android.internal.drm.DrmSessionImpl;
import com.valsafen.android.internal.drm.DrmUtils;
import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.mediacodec.bridge.DrmController;
import com.valsafen.mediacodec.bridge.DrmSession;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Widevine MediaDrm of one AVPlayer and its sessions, by DRM id. Decoders ask it for the
 * MediaCrypto of the session that holds a sample's key.
 */
public class MediaDrmController implements DrmController {
    private static final String TAG = "MediaDrmController";

    private final AVSynchronizer synchronizer;
    private final EventDispatcher eventDispatcher;
    /**
     * Insertion order decides which session getMediaCrypto returns when several match; offline
     * sessions are keyed "offline-" plus their numeric id.
     */
    private final Map<String, DrmSessionImpl> sessions = new LinkedHashMap<>();
    private MediaDrm mediaDrm;
    /**
     * One counter serves both online and offline sessions, and it advances even when an offline
     * restore then fails.
     */
    private int nextId = 1;
    private boolean creatingOfflineLicense;

    public MediaDrmController(AVSynchronizer synchronizer, EventDispatcher eventDispatcher) {
        this.synchronizer = synchronizer;
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Every caller holds the instance lock, and a construction failure propagates to the caller's
     * catch.
     */
    private MediaDrm mediaDrm() throws Exception {
        if (mediaDrm == null) {
            mediaDrm = new MediaDrm(DrmUtils.uuid);
            // Key status changes reach the session whose id bytes match and are dropped when none
            // does, for instance after release.
            mediaDrm.setOnKeyStatusChangeListener((drm, sessionId, keyInformation, hasNewUsableKey) -> {
                DrmSessionImpl session = findBySessionId(sessionId);
                if (session != null) {
                    session.updateKeyStatuses(keyInformation);
                }
            }, null);
        }
        return mediaDrm;
    }

    private synchronized DrmSessionImpl findBySessionId(byte[] sessionId) {
        for (DrmSessionImpl session : sessions.values()) {
            // Session ids are byte arrays, so their contents are compared, not their references.
            if (Arrays.equals(session.getSessionId(), sessionId)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Restores stored offline keys into a new session, which then decrypts any key id.
     */
    @Override
    public synchronized boolean createDrmOfflineSession(byte[] offlineKey) {
        try {
            MediaDrm drm = mediaDrm();
            DrmSessionImpl session = new DrmSessionImpl(drm, drm.openSession(), nextId++, synchronizer, eventDispatcher);
            // A session whose restore fails is closed here, since it never enters the map and
            // release would not reach it.
            if (!session.restoreOfflineKeys(Collections.emptyList(), offlineKey)) {
                session.closeAndClear();
                return false;
            }
            sessions.put("offline-" + session.getId(), session);
            synchronizer.drmStart();
            return true;
        } catch (Exception e) {
            LogManager.logInfo(TAG, "Offline session failed: " + e);
            return false;
        }
    }

    /**
     * The session for drmId, opened on first use; null after reporting the error.
     */
    @Override
    public synchronized DrmSessionImpl openSession(String drmId, Callback<DrmSession> errorCallback) {
        DrmSessionImpl session = sessions.get(drmId);
        if (session != null) {
            return session;
        }
        try {
            MediaDrm drm = mediaDrm();
            session = new DrmSessionImpl(drm, drm.openSession(), nextId++, synchronizer, eventDispatcher);
            if (creatingOfflineLicense) {
                session.setCreatingOfflineLicense();
            }
            sessions.put(drmId, session);
            return session;
        } catch (Exception e) {
            // With a null callback, the failure shows only as the null return.
            if (errorCallback != null) {
                errorCallback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, "Opening DRM session failed: " + e.getMessage());
            }
            return null;
        }
    }

    @Override
    public synchronized void setCreatingOfflineLicense() {
        creatingOfflineLicense = true;
    }

    /**
     * The crypto of a session with usable keys for keyId (or restored offline keys), else null.
     */
    public synchronized MediaCrypto getMediaCrypto(byte[] keyId) {
        for (DrmSessionImpl session : sessions.values()) {
            if (session.isKeysReady() && (session.isOfflineRestored() || session.containsKeyId(keyId))) {
                return session.getMediaCrypto();
            }
        }
        return null;
    }

    public void release() {
        List<DrmSessionImpl> open;
        synchronized (this) {
            // Sessions are copied and the map cleared under the lock, then closed outside it, so
            // closing does not hold up other synchronized calls.
            open = new ArrayList<>(sessions.values());
            sessions.clear();
        }
        for (DrmSessionImpl session : open) {
            session.closeAndClear();
        }
        synchronized (this) {
            if (mediaDrm != null) {
                mediaDrm.close();
                mediaDrm = null;
            }
        }
    }
}
