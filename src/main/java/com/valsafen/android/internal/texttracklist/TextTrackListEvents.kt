package com.valsafen.android.internal.texttracklist

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.internal.trackevent.BaseTrackEvent
import java.util.Date

/**
 * Text-list event for a track that was added.
 */
class AddTextTrackEvent(type: EventType<AddTrackEvent>, date: Date, track: TextTrack) :
    BaseTrackEvent<AddTrackEvent, TextTrack>(type, date, track), AddTrackEvent

/**
 * Text-list event for a track that was removed.
 */
class RemoveTextTrackEvent(type: EventType<RemoveTrackEvent>, date: Date, track: TextTrack) :
    BaseTrackEvent<RemoveTrackEvent, TextTrack>(type, date, track), RemoveTrackEvent

/**
 * Text-list event for a track whose mode changed.
 */
class TextTrackListChangeEvent(type: EventType<TrackListChangeEvent>, date: Date, track: TextTrack) :
    BaseTrackEvent<TrackListChangeEvent, TextTrack>(type, date, track), TrackListChangeEvent
