package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.audiotrackevents.AudioActiveQualityChangedEvent
import java.util.Date

/**
 * An audio track.
 */
open class AudioMediaTrack(
    id: String,
    uid: Int,
    label: String?,
    language: String?,
    role: String,
    audioTrackAdapter: Adapter<AudioQuality>? = null,
) : MediaTrackImpl<AudioQuality>(id, uid, label, language, role, audioTrackAdapter) {

    override fun createActiveQualityChangedEvent(quality: AudioQuality?): MediaTrackEvent<*> =
        AudioActiveQualityChangedEvent(AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, Date(), quality)
}
