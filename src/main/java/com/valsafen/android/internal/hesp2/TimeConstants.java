/*
 * Declares conversion factors between seconds, milliseconds, microseconds and nanoseconds.
 */
package com.valsafen.android.internal.hesp2;

public class TimeConstants {
    public static final long MS_PER_SECOND = 1_000L;
    public static final long MICROS_PER_MS = 1_000L;
    public static final long NANOS_PER_MS = 1_000_000L;
}
