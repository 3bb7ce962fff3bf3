// Stand-in for the Bitmovin player SDK (not served by any registry here): a source handed to the player.
package com.bitmovin.player.api.source

import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

class Source(val config: SourceConfig, private val analyticsSourceConfig: AnalyticsSourceConfig? = null) {

    /** The side-loaded subtitle tracks of the config. */
    val availableSubtitleTracks: List<SubtitleTrack>
        get() = config.subtitleTracks

    private var selectedSubtitleTrack: SubtitleTrack? = null

    /** Selects the track with [trackId]; an id no track has turns subtitles off. */
    fun setSubtitleTrack(trackId: String?) {
        selectedSubtitleTrack = availableSubtitleTracks.firstOrNull { it.id == trackId }
    }
}
