// Stand-in for the NativeScript Android runtime (no Maven artifact): the one script runtime of the process.
package com.tns;

import android.content.Context;

public final class Runtime {
    private static Runtime instance;

    /** The application context the scripts run in. */
    private final Context context;

    private Runtime(Context context) {
        this.context = context;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    static synchronized Runtime initialize(Context context) {
        if (instance == null) {
            instance = new Runtime(context);
        }
        return instance;
    }
}
