/*
 * Helper that always throws kotlin NotImplementedError, so its declared Void result is never
 * returned.
 */
package com.valsafen.android.internal.baseplayer;

import kotlin.NotImplementedError;

public final class BasePlayerGuards {
  public static final Void throwIntegrationsShouldBeHandledAboveBasePlayer() {
    throw new NotImplementedError("Integrations should be handled above the BasePlayer");
  }
}
