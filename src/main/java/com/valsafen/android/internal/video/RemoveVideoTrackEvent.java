/*
 * Video-list event object for a removed track: it hands its type, time stamp and track to the base
 * track event unchanged and adds its name to the base toString text.
 */
package com.valsafen.android.internal.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Video-list event for a track that was removed.
 */
public class RemoveVideoTrackEvent extends BaseTrackEvent<RemoveTrackEvent, MediaTrack<VideoQuality>> implements RemoveTrackEvent {
  public RemoveVideoTrackEvent(
    EventType<RemoveTrackEvent> type,
    Date timeStamp,
    MediaTrack<VideoQuality> track
  ) {
    super(type, timeStamp, track);
  }

  @Override
  public String toString() {
    // Produces "video.list.RemoveTrackEvent{ " followed by the base text and " }".
    return "video.list.RemoveTrackEvent{ " + super.toString() + " }";
  }
}
