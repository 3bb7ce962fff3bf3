// Stand-in for the NativeScript Android runtime (no Maven artifact): starts the script runtime for the app.
package com.tns;

import android.content.Context;

public final class RuntimeHelper {
    private RuntimeHelper() {
    }

    /** Starts the runtime with the application context once; later calls return the same runtime. */
    public static Runtime initRuntime(Context context) {
        return Runtime.initialize(context.getApplicationContext());
    }
}
