/*
 * Adds the new quality to a timestamped event. The type parameters bind the quality class and the
 * event interface a subclass implements, so getQuality returns the specific quality type without
 * casts.
 */
package com.valsafen.android.internal.activequality;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

/**
 * Base of the active-quality events of audio and video tracks.
 */
public class BaseActiveQualityChangedEvent<Q extends Quality, E extends Event<E>> extends BaseEvent<E> {
  protected final Q quality;

  public BaseActiveQualityChangedEvent(EventType<E> type, Date timestamp, Q quality) {
    super(type, timestamp);
    this.quality = quality;
  }

  public Q getQuality() {
    return quality;
  }
}
