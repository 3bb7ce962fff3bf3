// Stand-in for the NPAW analytics plugin (not served by any registry here): what the reports say about the content.
package com.npaw.analytics.video

class VideoOptions {
    var contentTitle: String? = null
    var contentId: String? = null
    var contentIsLive: Boolean? = null
    var contentEpisodeTitle: String? = null
}
