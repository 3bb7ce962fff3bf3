/*
 * Offers a logging entry point whose body does nothing with its tag or message.
 */
package com.valsafen.android.internal.hesp2;

public class DebugLog {
    public static void log(String tag, String msg) {
    }
}
