package com.valsafen.android.api.event.track.mediatrack.video

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Dispatched when a video track is enabled or disabled.
 */
interface ChangeEvent : MediaTrackEvent<ChangeEvent> {
    val track: MediaTrack<VideoQuality>?
}
