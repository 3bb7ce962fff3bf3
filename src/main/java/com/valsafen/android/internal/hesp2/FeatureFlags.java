/*
 * Reports one feature switch, which returns true in every case.
 */
package com.valsafen.android.internal.hesp2;

public class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
