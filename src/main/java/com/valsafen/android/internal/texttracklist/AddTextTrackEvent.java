/*
 * The event a text track list dispatches when a track joins it. BaseTrackEvent holds the type,
 * timestamp and track, and this class adds only the AddTrackEvent interface so listeners can tell
 * it apart.
 */
package com.valsafen.android.internal.texttracklist;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Text-list event for a track that was added.
 */
public class AddTextTrackEvent extends BaseTrackEvent<AddTrackEvent, TextTrack> implements AddTrackEvent {
  public AddTextTrackEvent(EventType<AddTrackEvent> type, Date timeStamp, TextTrack track) {
    super(type, timeStamp, track);
  }
}
