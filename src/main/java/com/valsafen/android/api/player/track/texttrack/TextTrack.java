/*
 * Describes one subtitle, caption or metadata track: its mode, format, loading state, source and
 * cue lists. It dispatches TextTrackEvent for cue and mode changes.
 */
package com.valsafen.android.api.player.track.texttrack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.track.texttrack.TextTrackEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList;

/**
 * A text (subtitle, caption or metadata) track.
 */
public interface TextTrack extends Track, EventDispatcher<TextTrackEvent<?>> {
  @NonNull
  TextTrackMode getMode();

  /**
   * A mode change among DISABLED, HIDDEN and SHOWING is reported by ChangeEvent on this track.
   */
  void setMode(@NonNull TextTrackMode mode);

  @NonNull
  TextTrackType getType();

  @NonNull
  TextTrackReadyState getReadyState();

  @Nullable
  String getSrc();

  @Nullable
  String getInBandMetadataTrackDispatchType();

  /**
   * Both cue lists are nullable; CueChangeEvent fires once after the active cues change.
   */
  @Nullable
  TextTrackCueList getCues();

  @Nullable
  TextTrackCueList getActiveCues();
}
