package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched when a track is removed from the text track list.
 */
interface RemoveTrackEvent : TrackListEvent<RemoveTrackEvent, TextTrack>
