/*
 * Specialises the shared active-quality event to audio: the quality is an AudioQuality and the
 * event is typed as the audio ActiveQualityChangedEvent. The constructor passes everything through
 * to the base.
 */
package com.valsafen.android.internal.audiotrackevents;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.activequality.BaseActiveQualityChangedEvent;

import java.util.Date;

/**
 * Audio flavour of the shared active-quality event.
 */
public class AudioActiveQualityChangedEvent
        extends BaseActiveQualityChangedEvent<AudioQuality, ActiveQualityChangedEvent>
        implements ActiveQualityChangedEvent {

  public AudioActiveQualityChangedEvent(EventType<ActiveQualityChangedEvent> type,
                                        Date timestamp,
                                        AudioQuality audioQuality) {
    super(type, timestamp, audioQuality);
  }

  @Override
  public String toString() {
    // This reads the quality field inherited from the base and appends the base class's own text
    // after it.
    return "audio.ActiveQualityChangedEvent{quality=" + quality + ", " + super.toString() + " }";
  }
}
