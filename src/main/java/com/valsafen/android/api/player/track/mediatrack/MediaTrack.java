package com.valsafen.android.api.player.track.mediatrack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;

/**
 * An audio or video track with its qualities.
 */
public interface MediaTrack<Q extends Quality> extends Track, EventDispatcher<MediaTrackEvent<?>> {
  boolean isEnabled();

  void setEnabled(boolean enabled);

  /** The quality being played, or null when none is known yet. */
  @Nullable
  Q getActiveQuality();

  @NonNull
  QualityList<Q> getQualities();

  /** The qualities playback is restricted to, or null for all of them. */
  @Nullable
  QualityList<Q> getTargetQualities();

  void setTargetQuality(@Nullable Q targetQuality);

  void setTargetQualities(@Nullable java.util.List<Q> targetQualities);
}
