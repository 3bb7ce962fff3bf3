package com.valsafen.android.api.event.track.mediatrack.video.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * Dispatched when a track is added to the video track list.
 */
interface AddTrackEvent : TrackListEvent<AddTrackEvent, MediaTrack<VideoQuality>>
