/*
 * Typed keys for the seven events a text track dispatches: cues added, removed or updated,
 * playback entering or leaving a cue, mode changes and active cue changes.
 */
package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.EventType

/**
 * The event types of a text track.
 */
object TextTrackEventTypes {
    @JvmField
    val ADDCUE: EventType<AddCueEvent> = EventType("addcue")

    @JvmField
    val REMOVECUE: EventType<RemoveCueEvent> = EventType("removecue")

    @JvmField
    val UPDATECUE: EventType<UpdateCueEvent> = EventType("updatecue")

    @JvmField
    val ENTERCUE: EventType<EnterCueEvent> = EventType("entercue")

    @JvmField
    val EXITCUE: EventType<ExitCueEvent> = EventType("exitcue")

    @JvmField
    val CHANGE: EventType<ChangeEvent> = EventType("change")

    /**
     * CUECHANGE's event carries the track rather than a cue and fires once after the set of active
     * cues changes.
     */
    @JvmField
    val CUECHANGE: EventType<CueChangeEvent> = EventType("cuechange")
}
