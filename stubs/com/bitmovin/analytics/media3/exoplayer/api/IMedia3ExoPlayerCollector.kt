// Stand-in for the Bitmovin analytics collector for Media3 (not served by any registry here): follows an ExoPlayer's playback for analytics.
package com.bitmovin.analytics.media3.exoplayer.api

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata

interface IMedia3ExoPlayerCollector {
    var sourceMetadata: SourceMetadata?
    var defaultMetadata: DefaultMetadata?

    fun attachPlayer(player: ExoPlayer)

    fun detachPlayer()

    object Factory {
        fun create(context: Context, config: AnalyticsConfig): IMedia3ExoPlayerCollector = Collector(config)
    }
}

/** Holds the player it follows and the metadata for its samples; no analytics server is set up here, so nothing is sent. */
private class Collector(private val config: AnalyticsConfig) : IMedia3ExoPlayerCollector {
    override var sourceMetadata: SourceMetadata? = null
    override var defaultMetadata: DefaultMetadata? = null
    private var player: ExoPlayer? = null

    override fun attachPlayer(player: ExoPlayer) {
        this.player = player
    }

    override fun detachPlayer() {
        player = null
    }
}
