/*
 * Fixes the type to PlayerEventTypes.RESIZE and carries the current time with the new width and
 * height as integers; the same-named API interface is written fully qualified.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import java.util.Date

/**
 * The resize event of a player.
 */
class ResizeEvent(
    date: Date,
    override val currentTime: Double,
    override val width: Int,
    override val height: Int,
) : BaseEvent<com.valsafen.android.api.event.player.ResizeEvent>(PlayerEventTypes.RESIZE, date), com.valsafen.android.api.event.player.ResizeEvent {
    override fun toString(): String = "ResizeEvent(currentTime=$currentTime, width=$width, height=$height, ${super.toString()})"
}
