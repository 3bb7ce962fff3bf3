package com.valsafen.android.internal.chromecastevent

import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.StateChangeEvent
import com.valsafen.android.internal.event.BaseEvent
import java.util.Date

/**
 * The cast state change event.
 */
class ChromecastStateChangeEvent(
    type: EventType<StateChangeEvent>,
    date: Date,
    override val state: PlayerCastState,
) : BaseEvent<StateChangeEvent>(type, date), StateChangeEvent
