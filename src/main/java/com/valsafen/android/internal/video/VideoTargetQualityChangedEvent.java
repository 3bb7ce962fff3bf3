/*
 * Represents the event raised when the target set of video qualities changes. The constructor
 * passes the type, timestamp and quality list to the generic target-quality base class, which
 * holds the qualities field that toString reads.
 */
package com.valsafen.android.internal.video;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.TargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.util.EventStrings;

import java.util.Date;

public class VideoTargetQualityChangedEvent
        extends com.valsafen.android.internal.targetquality.BaseTargetQualityChangedEvent<VideoQuality, TargetQualityChangedEvent>
        implements TargetQualityChangedEvent {

    public VideoTargetQualityChangedEvent(EventType<TargetQualityChangedEvent> type,
                                          Date timestamp,
                                          QualityList<VideoQuality> videoQualities) {
        super(type, timestamp, videoQualities);
    }

    @Override
    public String toString() {
        // TextUtils.join places a bare comma between the qualities, with no spaces, and an empty
        // list adds nothing after "qualities=".
        return EventStrings.build(new StringBuilder("video.TargetQualityChangedEvent{qualities=")
                        .append(TextUtils.join(",", this.qualities)),
                super.toString(), " }");
    }
}
