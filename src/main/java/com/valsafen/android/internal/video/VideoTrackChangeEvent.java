/*
 * Represents the event raised when the video track changes. Its type is always
 * VideoTrackEventTypes.CHANGE, and it carries the affected MediaTrack next to the timestamp that
 * the base event holds.
 */
package com.valsafen.android.internal.video;

import com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.util.EventStrings;

import java.util.Date;

public class VideoTrackChangeEvent
        extends com.valsafen.android.internal.event.BaseEvent<ChangeEvent>
        implements ChangeEvent {
    /**
     * Stored as given, without a null check; getTrack returns this same reference.
     */
    private final MediaTrack<VideoQuality> track;

    public VideoTrackChangeEvent(Date timestamp,
                                 MediaTrack<VideoQuality> track) {
        super(VideoTrackEventTypes.CHANGE, timestamp);
        this.track = track;
    }

    @Override
    public MediaTrack<VideoQuality> getTrack() {
        return this.track;
    }

    @Override
    public String toString() {
        // Calls getTrack rather than reading the field, so a subclass that overrides getTrack also
        // changes this text.
        return EventStrings.build(new StringBuilder("video.ChangeEvent{track=")
                        .append(this.getTrack()),
                super.toString(), " }");
    }
}
