package com.valsafen.android.internal.chromecastevent

import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ErrorEvent
import com.valsafen.android.internal.event.BaseEvent
import java.util.Date

/**
 * The casting error event.
 */
class ChromecastErrorEvent(
    type: EventType<ErrorEvent>,
    date: Date,
    override val error: CastError,
) : BaseEvent<ErrorEvent>(type, date), ErrorEvent
