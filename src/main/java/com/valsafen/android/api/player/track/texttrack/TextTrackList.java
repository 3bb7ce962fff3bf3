package com.valsafen.android.api.player.track.texttrack;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.TrackList;

/**
 * The text tracks of a player.
 */
public interface TextTrackList extends TrackList<TextTrack>, EventDispatcher<TrackListEvent<?, ?>> {
}
