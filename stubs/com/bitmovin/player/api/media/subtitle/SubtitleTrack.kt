// Stand-in for the Bitmovin player SDK (not served by any registry here): a side-loaded subtitle track.
package com.bitmovin.player.api.media.subtitle

class SubtitleTrack(
    val url: String?,
    val mimeType: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
)
