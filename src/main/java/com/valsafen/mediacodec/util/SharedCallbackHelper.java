package com.valsafen.mediacodec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out ids for one-shot listeners, so a segment can carry its completion listener as an int
 * through the buffers. Each listener is called at most once.
 */
public final class SharedCallbackHelper {

    public interface Listener {
        /**
         * @param error null on success.
         */
        void onResult(String error);
    }

    private static final SharedCallbackHelper INSTANCE = new SharedCallbackHelper();

    private final Map<Integer, Listener> listeners = new HashMap<>();
    private int nextId = 1;

    private SharedCallbackHelper() {
    }

    public static SharedCallbackHelper getSharedListenerHelper() {
        return INSTANCE;
    }

    /** Ids start at 1; 0 means no listener. */
    public synchronized int register(Listener listener) {
        int id = nextId++;
        listeners.put(id, listener);
        return id;
    }

    /**
     * Calls and forgets the listener of the id; unknown ids are ignored.
     */
    public void callback(int id, String error) {
        Listener listener;
        synchronized (this) {
            listener = listeners.remove(id);
        }
        if (listener != null) {
            listener.onResult(error);
        }
    }
}
