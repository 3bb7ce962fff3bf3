package com.valsafen.android.internal.trackevent;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.BaseEvent;

import java.util.Date;

/**
 * Base of the track list events: type, timestamp and the track the event is about.
 */
public class BaseTrackEvent<E extends Event<E>, T> extends BaseEvent<E> {
  private final T track;

  public BaseTrackEvent(EventType<E> type, Date timeStamp, T track) {
    super(type, timeStamp);
    this.track = track;
  }

  public T getTrack() {
    return track;
  }

  @Override
  public String toString() {
    return "track=" + track + ", " + super.toString();
  }
}
