package com.valsafen.android.api.event.track.mediatrack.video

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Dispatched when the qualities playback is restricted to change.
 */
interface TargetQualityChangedEvent : MediaTrackEvent<TargetQualityChangedEvent> {
    val qualities: QualityList<VideoQuality>
}
