// Stand-in for the Bitmovin analytics collector (not served by any registry here): what is known about the source being played.
package com.bitmovin.analytics.api

class SourceMetadata(
    val title: String?,
    val videoId: String?,
    val path: String?,
    val isLive: Boolean?,
)
