package com.valsafen.android.api.player.track;

import androidx.annotation.NonNull;

/**
 * An ordered list of tracks.
 */
public interface TrackList<T extends Track> extends Iterable<T> {
  int length();

  @NonNull
  T getItem(int index);
}
