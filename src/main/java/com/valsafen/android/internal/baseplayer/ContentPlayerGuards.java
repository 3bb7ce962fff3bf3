/*
 * Helper that always throws kotlin NotImplementedError, an Error that catch (Exception) blocks do
 * not catch.
 */
package com.valsafen.android.internal.baseplayer;

import kotlin.NotImplementedError;

public final class ContentPlayerGuards {
  public static final Void throwShouldBeHandledAboveContentPlayer() {
    throw new NotImplementedError("Should be handled above the ContentPlayer");
  }
}
