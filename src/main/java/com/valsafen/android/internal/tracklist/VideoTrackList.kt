/*
 * The video track list. MediaTrackListImpl keeps the tracks and decides when to dispatch. These
 * three overrides supply the video event objects, each stamped with the current time and tagged
 * with the matching video list event type.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.video.AddVideoTrackEvent
import com.valsafen.android.internal.video.RemoveVideoTrackEvent
import com.valsafen.android.internal.video.VideoTrackListChangeEvent
import java.util.Date

/**
 * The video track list of a player.
 */
open class VideoTrackList : MediaTrackListImpl<VideoQuality>() {

    /**
     * Called only after the track was actually added, never for a duplicate.
     */
    override fun createAddTrackEvent(track: MediaTrack<VideoQuality>): TrackListEvent<*, *> =
        AddVideoTrackEvent(VideoTrackListEventTypes.ADDTRACK, Date(), track)

    override fun createRemoveTrackEvent(track: MediaTrack<VideoQuality>): TrackListEvent<*, *> =
        RemoveVideoTrackEvent(VideoTrackListEventTypes.REMOVETRACK, Date(), track)

    override fun createTrackListChangeEvent(track: MediaTrack<VideoQuality>): TrackListEvent<*, *> =
        VideoTrackListChangeEvent(VideoTrackListEventTypes.TRACKLISTCHANGE, Date(), track)
}
