/*
 * Video-list event object for an added track: it passes its type, time stamp and track to the base
 * track event and names itself in toString.
 */
package com.valsafen.android.internal.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Video-list event for a track that was added.
 */
public class AddVideoTrackEvent extends BaseTrackEvent<AddTrackEvent, MediaTrack<VideoQuality>> implements AddTrackEvent {
  public AddVideoTrackEvent(
    EventType<AddTrackEvent> type,
    Date timeStamp,
    MediaTrack<VideoQuality> track
  ) {
    super(type, timeStamp, track);
  }

  @Override
  public String toString() {
    // Wraps the base text in the event name, e.g. "video.list.AddTrackEvent{ " + base + " }".
    return "video.list.AddTrackEvent{ " + super.toString() + " }";
  }
}
