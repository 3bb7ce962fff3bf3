/*
 * Controls casting for one player and dispatches ChromecastEvents to listeners registered per
 * type, such as ChromecastEventTypes.STATECHANGE and ERROR.
 */
package com.valsafen.android.api.cast.chromecast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;

/**
 * Chromecast control of a player.
 */
public interface Chromecast extends EventDispatcher<ChromecastEvent<?>> {
  @Nullable
  CastError getError();

  @Nullable
  String getReceiverName();

  @NonNull
  PlayerCastState getState();

  boolean isCasting();

  void start();

  void stop();

  void join();

  void leave();

  /**
   * Accepts null; a set callback may return a different source at each start, stop, join or leave.
   */
  void setConnectionCallback(@Nullable ChromecastConnectionCallback callback);
}
