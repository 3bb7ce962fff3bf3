/*
 * Base for target-quality events: besides the type and timestamp kept by BaseEvent, it carries the
 * list of qualities chosen as a track's target. Q fixes the kind of quality and E the concrete
 * event type.
 */
package com.valsafen.android.internal.targetquality;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

/**
 * Base of the target-quality events of audio and video tracks.
 */
public class BaseTargetQualityChangedEvent<Q extends Quality, E extends Event<E>> extends BaseEvent<E> {
  /**
   * Stores the list it was given, not a copy.
   */
  protected final QualityList<Q> qualities;

  public BaseTargetQualityChangedEvent(EventType<E> type, Date timestamp, QualityList<Q> qualities) {
    super(type, timestamp);
    this.qualities = qualities;
  }

  public QualityList<Q> getQualities() {
    return qualities;
  }
}
