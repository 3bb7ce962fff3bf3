package com.valsafen.android.internal.util;

/**
 * Builds the text of an event's toString from its own part, the base part and a closing suffix.
 */
public final class EventStrings {
  private EventStrings() {
  }

  public static String build(StringBuilder own, String base, String suffix) {
    return own.append(", ").append(base).append(suffix).toString();
  }
}
