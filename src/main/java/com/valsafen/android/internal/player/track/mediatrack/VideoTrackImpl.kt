package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.video.VideoActiveQualityChangedEvent
import java.util.Date

/**
 * A video track.
 */
open class VideoTrackImpl(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    role: String,
    adapter: Adapter<VideoQuality>? = null,
) : MediaTrackImpl<VideoQuality>(id, uid, label, language, role, adapter) {

    override fun createActiveQualityChangedEvent(quality: VideoQuality?): MediaTrackEvent<*> =
        VideoActiveQualityChangedEvent(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, Date(), quality)
}
