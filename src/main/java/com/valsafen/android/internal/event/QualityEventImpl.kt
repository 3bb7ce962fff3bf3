package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.mediatrack.quality.UpdateQualityEvent
import java.util.Date

/**
 * The update event of a quality.
 */
class QualityEventImpl(
    type: EventType<UpdateQualityEvent>,
    date: Date,
) : BaseEvent<UpdateQualityEvent>(type, date), UpdateQualityEvent
