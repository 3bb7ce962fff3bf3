/*
 * Wraps the ContentProtectionException alongside BaseEvent's date and a type given by the caller;
 * toString prints the exception first, then the base type and date.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.error.ContentProtectionException
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.ContentProtectionErrorEvent
import java.util.Date

/**
 * The contentprotectionerror event of a player.
 */
class DrmErrorEvent(
    type: EventType<ContentProtectionErrorEvent>,
    date: Date,
    override val error: ContentProtectionException,
) : BaseEvent<ContentProtectionErrorEvent>(type, date), ContentProtectionErrorEvent {
    override fun toString(): String = "DrmErrorEvent(error=$error, ${super.toString()})"
}
