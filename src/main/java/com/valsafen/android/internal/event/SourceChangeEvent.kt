package com.valsafen.android.internal.event

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.source.PlaybackPipeline
import com.valsafen.android.api.source.SourceDescription
import java.util.Date

/**
 * The source change event of a player, with the pipeline that took the source when one did.
 */
class SourceChangeEvent @JvmOverloads constructor(
    date: Date,
    override val source: SourceDescription?,
    val playbackPipeline: PlaybackPipeline? = null,
) : BaseEvent<com.valsafen.android.api.event.player.SourceChangeEvent>(PlayerEventTypes.SOURCECHANGE, date),
    com.valsafen.android.api.event.player.SourceChangeEvent {
    override fun toString(): String = "SourceChangeEvent(playbackPipeline=$playbackPipeline, ${super.toString()})"
}
