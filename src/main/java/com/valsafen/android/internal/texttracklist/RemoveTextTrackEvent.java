/*
 * The event a text track list dispatches when a track leaves it. BaseTrackEvent holds the type,
 * timestamp and track, and this class adds only the RemoveTrackEvent interface so listeners can
 * tell it apart.
 */
package com.valsafen.android.internal.texttracklist;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Text-list event for a track that was removed.
 */
public class RemoveTextTrackEvent extends BaseTrackEvent<RemoveTrackEvent, TextTrack> implements RemoveTrackEvent {
  public RemoveTextTrackEvent(EventType<RemoveTrackEvent> type, Date timeStamp, TextTrack track) {
    super(type, timeStamp, track);
  }
}
