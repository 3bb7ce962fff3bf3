/*
 * Represents the event raised when the active video quality changes. The constructor hands the
 * type, timestamp and quality to the generic active-quality base class, which holds the quality
 * field that toString reads.
 */
package com.valsafen.android.internal.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.util.EventStrings;

import java.util.Date;

public class VideoActiveQualityChangedEvent
        extends com.valsafen.android.internal.activequality.BaseActiveQualityChangedEvent<VideoQuality, ActiveQualityChangedEvent>
        implements ActiveQualityChangedEvent {

    public VideoActiveQualityChangedEvent(EventType<ActiveQualityChangedEvent> type,
                                          Date timestamp,
                                          VideoQuality videoQuality) {
        super(type, timestamp, videoQuality);
    }

    @Override
    public String toString() {
        // Joins a prefix holding the quality, the base class's toString text and a closing brace
        // through EventStrings.build.
        return EventStrings.build(new StringBuilder("video.ActiveQualityChangedEvent{quality=")
                        .append(this.quality),
                super.toString(), " }");
    }
}
