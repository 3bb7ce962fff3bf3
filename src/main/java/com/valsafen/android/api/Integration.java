package com.valsafen.android.api;

import androidx.annotation.NonNull;

/**
 * An add-on of a player (ads, casting, analytics, ...). A player keeps at most one per type.
 */
public interface Integration {
  @NonNull
  IntegrationType getType();
}
