package com.valsafen.android.api.player.track;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A track of the current source.
 */
public interface Track {
  /** The identifier the source gives the track. */
  @NonNull
  String getId();

  /** An identifier unique within the player. */
  int getUid();

  /** The kind (role) of the track, e.g. "main" or "subtitles". */
  @NonNull
  String getKind();

  @Nullable
  String getLabel();

  @Nullable
  String getLanguage();
}
