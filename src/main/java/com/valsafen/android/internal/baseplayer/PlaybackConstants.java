/*
 * Playback timing values and retry limits; the three intervals are Kotlin Duration values carried
 * as long, built from 15 seconds, 5 minutes and 5 seconds, alongside counts of 5 consecutive
 * errors and 3 recovery seeks.
 */
package com.valsafen.android.internal.baseplayer;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class PlaybackConstants {
  private static final String USE_MODERN_HTTP_ANDROID = "useModernHttpAndroid";

  static final long CHECK_LIVE_INTERVAL = DurationKt.toDuration(15, DurationUnit.SECONDS);
  static final long RECOVERY_SEEK_WINDOW = DurationKt.toDuration(5, DurationUnit.MINUTES);
  static final long MAX_ALLOWED_STALL_TIME = DurationKt.toDuration(5, DurationUnit.SECONDS);
  private static final int MAX_CONSECUTIVE_ERRORS = 5;
  private static final int MAX_AMOUNT_RECOVERY_SEEKS = 3;
}
