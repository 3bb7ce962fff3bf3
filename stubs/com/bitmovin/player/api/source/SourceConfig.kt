// Stand-in for the Bitmovin player SDK (not served by any registry here): what a source is made of; the app serialises SourceConfig with Gson, so the field names are the JSON names.
package com.bitmovin.player.api.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

class SourceConfig(val url: String, val type: SourceType) {
    var drmConfig: DrmConfig? = null
    var subtitleTracks: List<SubtitleTrack> = emptyList()
}

enum class SourceType {
    Progressive,
    Dash,
    Hls,
}

class SourceOptions

class SourceNetworkConfig

class SourceAdaptationConfig
