// Stand-in for the Bitmovin player SDK (not served by any registry here): the common base of source configurations, which the first-commit SourceConfigSurrogate extends.
package com.bitmovin.player.core.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceAdaptationConfig
import com.bitmovin.player.api.source.SourceNetworkConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Where the media is ([sourceUrl], [sourceType]) and how it starts; subclasses say what else the
 * source carries. None of these is part of the serialized form; a deserialized config gets the defaults.
 */
@Serializable
internal abstract class SourceConfigBase(
    @Transient val sourceUrl: String = "",
    @Transient val sourceType: SourceType = SourceType.Progressive,
    @Transient val posterUrl: String? = null,
    @Transient val isPosterPersistent: Boolean = false,
    @Transient val options: SourceOptions? = null,
) {
    abstract val title: String?
    abstract val description: String?
    abstract val subtitleTracks: List<SubtitleTrack>
    abstract val thumbnailTrack: ThumbnailTrack?
    abstract val drm: DrmConfig?
    abstract val vr: VrConfig
    abstract val videoCodecPriority: List<String>
    abstract val audioCodecPriority: List<String>
    abstract val metadata: Map<String, String>?
    abstract val liveConfig: SourceLiveConfig?
    abstract val networkConfig: SourceNetworkConfig
    abstract val adaptationConfig: SourceAdaptationConfig
}
