/*
 * The audio track list. MediaTrackListImpl keeps the tracks and decides when to dispatch. These
 * three overrides supply the audio event objects, each stamped with the current time and tagged
 * with the matching audio list event type.
 */
package com.valsafen.android.internal.tracklist

import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.audiotrackevents.AddAudioTrackEvent
import com.valsafen.android.internal.audiotrackevents.AudioTrackListChangeEvent
import com.valsafen.android.internal.audiotrackevents.RemoveAudioTrackEvent
import java.util.Date

/**
 * The audio track list of a player.
 */
open class AbstractTrackList : MediaTrackListImpl<AudioQuality>() {

    /**
     * Called only after the track was actually added, never for a duplicate.
     */
    override fun createAddTrackEvent(track: MediaTrack<AudioQuality>): TrackListEvent<*, *> =
        AddAudioTrackEvent(AudioTrackListEventTypes.ADDTRACK, Date(), track)

    override fun createRemoveTrackEvent(track: MediaTrack<AudioQuality>): TrackListEvent<*, *> =
        RemoveAudioTrackEvent(AudioTrackListEventTypes.REMOVETRACK, Date(), track)

    override fun createTrackListChangeEvent(track: MediaTrack<AudioQuality>): TrackListEvent<*, *> =
        AudioTrackListChangeEvent(AudioTrackListEventTypes.TRACKLISTCHANGE, Date(), track)
}
