package com.valsafen.android.api.player.track.texttrack.cue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.player.track.texttrack.TextTrack;

/**
 * A cue of a text track. Times are in seconds.
 */
public interface TextTrackCue {
  @NonNull
  String getId();

  long getUid();

  double getStartTime();

  double getEndTime();

  @Nullable
  Object getContent();

  @Nullable
  TextTrack getTrack();
}
