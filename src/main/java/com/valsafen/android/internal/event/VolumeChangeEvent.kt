/*
 * Fixes the type to PlayerEventTypes.VOLUMECHANGE and carries the current time and the volume; the
 * same-named API interface is written fully qualified.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The volumechange event of a player.
 */
class VolumeChangeEvent(
    date: Date,
    override val currentTime: Double,
    override val volume: Double,
) : BaseEvent<com.valsafen.android.api.event.player.VolumeChangeEvent>(PlayerEventTypes.VOLUMECHANGE, date), com.valsafen.android.api.event.player.VolumeChangeEvent {
    override fun toString(): String = "VolumeChangeEvent(currentTime=$currentTime, volume=$volume, ${super.toString()})"
}
