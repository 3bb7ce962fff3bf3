/*
 * Records the key system string together with BaseEvent's caller-given type and date; toString
 * lists the key system before those base fields.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.ContentProtectionSuccessEvent
import java.util.Date

/**
 * The contentprotectionsuccess event of a player.
 */
class DrmSuccessEvent(
    type: EventType<ContentProtectionSuccessEvent>,
    date: Date,
    override val keySystem: String,
) : BaseEvent<ContentProtectionSuccessEvent>(type, date), ContentProtectionSuccessEvent {
    override fun toString(): String = "DrmSuccessEvent(keySystem=$keySystem, ${super.toString()})"
}
