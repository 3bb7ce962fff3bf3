package com.valsafen.android.api.event.track.mediatrack.audio.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

/**
 * Dispatched when a track is added to the audio track list.
 */
interface AddTrackEvent : TrackListEvent<AddTrackEvent, MediaTrack<AudioQuality>>
