/*
 * Exposes a 250 millisecond time update interval as a Kotlin Duration carried in a long, not as a
 * plain count of milliseconds.
 */
package com.valsafen.android.internal.baseplayer;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * Configuration of ValsaFen for time updates.
 */
public final class TimeUpdateConstants {
  private static final long timeUpdateInterval = DurationKt.toDuration(250, DurationUnit.MILLISECONDS);

  public static final long getTimeUpdateInterval() {
    return timeUpdateInterval;
  }
}
