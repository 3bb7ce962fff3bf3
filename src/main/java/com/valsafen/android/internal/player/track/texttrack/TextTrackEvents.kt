/*
 * Concrete text track events: each passes its event type and date to BaseEvent, implements the
 * matching API event interface and exposes the cue or the track concerned. TextTrackImpl creates
 * them with the current date as cues are added, removed, updated, entered and exited, and when its
 * mode or active cues change.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.texttrack.AddCueEvent
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.CueChangeEvent
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.UpdateCueEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.event.BaseEvent
import java.util.Date

/**
 * Sent by TextTrackImpl.addCue only when the cue was not already in the track.
 */
class AddCueEventImpl(type: EventType<AddCueEvent>, date: Date, override val cue: TextTrackCue) :
    BaseEvent<AddCueEvent>(type, date), AddCueEvent

/**
 * Sent only for a cue that was in the track; removeCuesBefore and removeAllCues send one per
 * removed cue.
 */
class RemoveCueEventImpl(type: EventType<RemoveCueEvent>, date: Date, override val cue: TextTrackCue) :
    BaseEvent<RemoveCueEvent>(type, date), RemoveCueEvent

class UpdateCueEventImpl(type: EventType<UpdateCueEvent>, date: Date, override val cue: TextTrackCue) :
    BaseEvent<UpdateCueEvent>(type, date), UpdateCueEvent

class EnterCueEventImpl(type: EventType<EnterCueEvent>, date: Date, override val cue: TextTrackCue) :
    BaseEvent<EnterCueEvent>(type, date), EnterCueEvent

class ExitCueEventImpl(type: EventType<ExitCueEvent>, date: Date, override val cue: TextTrackCue) :
    BaseEvent<ExitCueEvent>(type, date), ExitCueEvent

/**
 * Sent by TextTrackImpl.change, which setMode calls only when no adapter holds the mode and the
 * mode differs.
 */
class TextTrackChangeEventImpl(type: EventType<ChangeEvent>, date: Date, override val track: TextTrack) :
    BaseEvent<ChangeEvent>(type, date), ChangeEvent

/**
 * Carries the track rather than a cue, as one event covers a whole change of active cues.
 */
class CueChangeEventImpl(type: EventType<CueChangeEvent>, date: Date, override val track: TextTrack) :
    BaseEvent<CueChangeEvent>(type, date), CueChangeEvent
