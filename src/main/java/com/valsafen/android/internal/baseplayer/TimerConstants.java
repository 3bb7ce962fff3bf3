/*
 * Holds a timer period of 200, given without a unit.
 */
package com.valsafen.android.internal.baseplayer;

public final class TimerConstants {
  private static final int TIMER_PERIOD = 200;
}
