package com.valsafen.android.api.abr;

import androidx.annotation.NonNull;

/**
 * Adaptive bitrate settings of a player.
 */
public interface Abr {
  @NonNull
  AbrStrategyConfiguration getAbrStrategy();

  void setAbrStrategy(@NonNull AbrStrategyConfiguration abrStrategyConfiguration);

  /**
   * The buffer, in seconds, the player tries to keep ahead of the current position.
   */
  int getTargetBuffer();

  void setTargetBuffer(int targetBuffer);

  /**
   * Takes over the settings of another Abr.
   */
  default void copyFrom(@NonNull Abr other) {
    setTargetBuffer(other.getTargetBuffer());
    setAbrStrategy(other.getAbrStrategy());
  }
}
