/*
 * Fixes the type to PlayerEventTypes.RATECHANGE and carries the current time with the new playback
 * rate; its class name differs from the RateChangeEvent interface it implements.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.RateChangeEvent
import java.util.Date

/**
 * The ratechange event of a player.
 */
class PlaybackRateChangeEvent(
    date: Date,
    override val currentTime: Double,
    override val playbackRate: Double,
) : BaseEvent<RateChangeEvent>(PlayerEventTypes.RATECHANGE, date), RateChangeEvent {
    override fun toString(): String = "PlaybackRateChangeEvent(currentTime=$currentTime, playbackRate=$playbackRate, ${super.toString()})"
}
