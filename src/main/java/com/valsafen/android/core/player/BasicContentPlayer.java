package com.valsafen.android.core.player;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.valsafen.android.api.player.AspectRatio;

/**
 * The part of a content player the rendering surface talks to.
 */
public interface BasicContentPlayer {
  void setSurface(@Nullable Surface surface);

  void setAspectRatio(AspectRatio aspectRatio);
}
