/*
 * Video-list change event object about one track: it hands its type, time stamp and track to the
 * base track event unchanged and labels the base toString text with its own event name.
 */
package com.valsafen.android.internal.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

/**
 * Video-list change event about one track.
 */
public class VideoTrackListChangeEvent extends BaseTrackEvent<TrackListChangeEvent, MediaTrack<VideoQuality>> implements TrackListChangeEvent {
  public VideoTrackListChangeEvent(
    EventType<TrackListChangeEvent> type,
    Date timeStamp,
    MediaTrack<VideoQuality> track
  ) {
    super(type, timeStamp, track);
  }

  @Override
  public String toString() {
    // Produces "video.list.TrackListChangeEvent{ " followed by the base text and " }".
    return "video.list.TrackListChangeEvent{ " + super.toString() + " }";
  }
}
