/*
 * The event a video track sends when the quality it plays switches, carrying the new quality.
 */
package com.valsafen.android.api.event.track.mediatrack.video

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Dispatched when the quality being played changes.
 */
interface ActiveQualityChangedEvent : MediaTrackEvent<ActiveQualityChangedEvent> {
    /**
     * May be null, as MediaTrack.getActiveQuality is when no quality is known yet.
     */
    val quality: VideoQuality?
}
