/*
 * The event a text track list dispatches when one of its tracks changes. BaseTrackEvent holds the
 * type, timestamp and track, and this class adds only the TrackListChangeEvent interface so
 * listeners can tell it apart.
 */
package com.valsafen.android.internal.texttracklist;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Text-list event for a track that was changed.
 */
public class TextTrackListChangeEvent extends BaseTrackEvent<TrackListChangeEvent, TextTrack> implements TrackListChangeEvent {
  public TextTrackListChangeEvent(EventType<TrackListChangeEvent> type, Date timeStamp, TextTrack track) {
    super(type, timeStamp, track);
  }
}
