package com.valsafen.mediacodec.event;

import android.util.Base64;

import com.valsafen.android.core.player.Callback;
import com.valsafen.android.internal.drm.DrmSessionImpl;
import com.valsafen.android.internal.drm.DrmUtils;
import com.valsafen.mediacodec.bridge.DrmController;
import com.valsafen.mediacodec.bridge.DrmSession;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the Widevine pssh boxes the parsers find into licence requests: one session per distinct
 * box, whose "license-request" messages go to the listener. Other systems' boxes are ignored.
 */
public class DrmRequestEventHelper {
    /** Init data type of generateRequest: a cenc pssh box. */
    public static final int INIT_DATA_CENC = 0;

    private final DrmController drmController;
    private final DrmSession.EventsListener sessionListener;
    private final Callback<DrmSession> errorCallback;
    private final Set<String> requested = new HashSet<>();

    public DrmRequestEventHelper(DrmController drmController, DrmSession.EventsListener sessionListener, Callback<DrmSession> errorCallback) {
        this.drmController = drmController;
        this.sessionListener = sessionListener;
        this.errorCallback = errorCallback;
    }

    public void onInitData(byte[] psshBox) {
        try {
            if (!DrmUtils.parseHeader(psshBox).getSystemId().equals(DrmUtils.uuid)) {
                return;
            }
        } catch (IllegalArgumentException notPssh) {
            return;
        }
        String drmId = Base64.encodeToString(psshBox, Base64.NO_WRAP);
        synchronized (requested) {
            if (!requested.add(drmId)) {
                return;
            }
        }
        DrmSessionImpl session = drmController.openSession(drmId, errorCallback);
        if (session != null) {
            session.addEventsListener(sessionListener);
            session.generateRequest(INIT_DATA_CENC, psshBox);
        }
    }
}
