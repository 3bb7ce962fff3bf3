/*
 * Shares its simple name with the API interface, hence the qualified names; it carries the current
 * time plus the init data type and the init data as strings, with a caller-given type.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType
import java.util.Date

/**
 * The encrypted event of a player.
 */
class EncryptedEvent(
    type: EventType<com.valsafen.android.api.event.player.EncryptedEvent>,
    date: Date,
    override val currentTime: Double,
    override val initDataType: String,
    override val initData: String,
) : BaseEvent<com.valsafen.android.api.event.player.EncryptedEvent>(type, date), com.valsafen.android.api.event.player.EncryptedEvent {
    override fun toString(): String = "EncryptedEvent(currentTime=$currentTime, initDataType=$initDataType, initData=$initData, ${super.toString()})"
}
