package com.valsafen.android.api.event.track.mediatrack.audio

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

/**
 * Dispatched when the audio quality being played changes.
 */
interface ActiveQualityChangedEvent : MediaTrackEvent<ActiveQualityChangedEvent> {
    val quality: AudioQuality?
}
