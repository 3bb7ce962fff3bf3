package com.valsafen.android.api.event.track.texttrack.list

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack

/**
 * Dispatched when a track is changed in the text track list.
 */
interface TrackListChangeEvent : TrackListEvent<TrackListChangeEvent, TextTrack>
