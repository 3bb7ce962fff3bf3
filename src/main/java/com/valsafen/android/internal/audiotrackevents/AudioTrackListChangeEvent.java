/*
 * Event object for a change to an audio track list; type, timestamp and the affected track go
 * unchanged to BaseTrackEvent, and only the text form is changed here.
 */
package com.valsafen.android.internal.audiotrackevents;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.trackevent.BaseTrackEvent;

import java.util.Date;

public class AudioTrackListChangeEvent extends BaseTrackEvent<TrackListChangeEvent, MediaTrack<AudioQuality>> implements TrackListChangeEvent {
  public AudioTrackListChangeEvent(
    EventType<TrackListChangeEvent> type,
    Date timeStamp,
    MediaTrack<AudioQuality> track
  ) {
    super(type, timeStamp, track);
  }

  @Override
  public String toString() {
    // Wraps the base class text so log output names the event kind, giving
    // audio.list.TrackListChangeEvent{ <base text> }.
    final StringBuilder builder = new StringBuilder("audio.list.TrackListChangeEvent{ ");
    builder.append(super.toString());
    builder.append(" }");

    return builder.toString();
  }

}
